/*
 * Screen for creating or editing one arrival alert, held as a map of string fields in bellData.
 * onCreate loads the stored list through BellStore and either copies the matching record (edit, or
 * add for a station that already has one) or builds defaults. The choices the user makes through
 * the line picker result, the station query, the dialogs and the toggles all write into bellData.
 * saveBell validates it, then replaces the matching entry in bellList or inserts it at the front
 * before persisting. Nothing is stored until saveBell succeeds.
 */
package com.lorrazo.bus.arrive_alert;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.ba.util.ArrayMap;
import com.lorrazo.bus.R;
import com.lorrazo.bus.common.helpers.BellAdapterHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ArriveAlertDetailActivity extends Activity {

    /**
     * Converts a picked time to two-digit strings: 7 and 5 become "07" and "05", and 14 and 30
     * stay "14" and "30".
     */
    public class AlarmTimeListener implements TimePickerDialog.OnTimeSetListener {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String hour = Integer.toString(hourOfDay);
            String min = Integer.toString(minute);
            if (hourOfDay < 10)
                hour = "0" + hour;
            if (minute < 10)
                min = "0" + min;
            onTimeChosen(hour, min);
        }

        /**
         * Empty hook; subclasses override it to receive the padded hour and minute.
         */
        public void onTimeChosen(String hour, String min) {
        }
    }

    /**
     * Working copy of the alert being edited; bellList entries change only when saveBell runs.
     */
    protected Map<String, Object> bellData;
    /**
     * onActivityResult ignores results whose request code differs from this.
     */
    public int requestCode = 1000;
    TextView lineText, stationText;
    TextView timeStartText, timeEndText;
    protected boolean isAdding = false;
    String[] stationNames;
    CvDataLoader dataLoader;
    int stationNo;
    BellAdapterHelper bellManager;
    String stationName = "海伦堡1期";
    boolean stationSelected = false;//是否选择了站点数目
    List<Map<String, Object>> bellList;
    /**
     * Taken from the record's max_alert_no in onCreate and used as the number of entries in the
     * alert-count dialog.
     */
    int maxAlertNo = -1;
    /**
     * Passed to CvDataLoader.init when the station loader is first created.
     */
    int loaderId = 710001;
    boolean fromBusStation = false;//是否从站点界面打开
    private boolean fromCaller = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_bus_arrive_alert_detail);

        findViewById(R.id.left_layout).setOnClickListener(new BackClickListener(this));
        findViewById(R.id.save).setOnClickListener(new SaveClickListener(this));
        findViewById(R.id.editSave).setOnClickListener(new EditSaveClickListener(this));
        findViewById(R.id.space_layout).setOnClickListener(new SpaceLayoutClickListener(this));
        findViewById(R.id.space_layout2).setOnClickListener(new Space2ClickListener(this));
        findViewById(R.id.space_layout3).setOnClickListener(new Space3ClickListener(this));
        findViewById(R.id.line_layout).setOnClickListener(new LineClickListener(this));
        findViewById(R.id.station_layout).setOnClickListener(new StationClickListener(this));
        lineText = (TextView) (findViewById(R.id.line_tv));
        stationText = (TextView) (findViewById(R.id.station_tv));

        timeStartText = (TextView) (findViewById(R.id.space_tv3));
        timeEndText = (TextView) (findViewById(R.id.space_tv4));
        timeStartText.setOnClickListener(new TimeStartClickListener(this));
        timeEndText.setOnClickListener(new TimeEndClickListener(this));
        bellList = BellStore.loadBells(this);
        bellManager = new BellListHelper(this, this);
        
        Bundle extras = getIntent().getExtras();
        // A bell_id of "0" means add; any other value is looked up as an existing alert ID.
        String bellID = extras.getString("bell_id");
        String fromWhere = extras.getString("from");
        // Any "from" value marks the screen as opened by another caller, so saveBell then opens
        // the alert list before finishing.
        if (fromWhere != null)
        	fromCaller = true;
        if ("busstation".equals(fromWhere)) {
            fromBusStation = true;
            stationName = extras.getString("bell_station_name");
        }
        //修改已存在的闹钟
        bellData = null;

        if (!"0".equals(bellID)) {
            isAdding = false;
            
            // The copy isolates edits from the stored map, while the delete listener receives the
            // stored map itself.
            for (Map<String, Object> map : bellList) {
                if (bellID.equals(map.get("ID"))) {
                    bellData = new HashMap<String, Object>();
                    bellData.putAll(map);
                    findViewById(R.id.del).setOnClickListener(new DeleteClickListener(this, map));
                    break;
                }
            }

            findViewById(R.id.save).setVisibility(View.GONE);
            findViewById(R.id.edit_layout).setVisibility(View.VISIBLE);
            ((TextView) (findViewById(R.id.middle_title)))
                    .setText("编辑到站提醒");
            // An existing alert already has a lead count, so saving does not require choosing it
            // again.
            this.stationSelected = true;
        }
        //新增闹钟
        else {
            isAdding = true;
            String selectedStation = extras.getString("bell_station_name");
            String selectedLineName = "获取线路";
            if (selectedStation != null) {
                // Adding for a station that already has an alert reuses that record and its ID, so
                // saving updates it instead of creating a duplicate.
                for (Map<String, Object> map : bellList) {
                    if (selectedStation.equals(map.get("station"))) {
                        bellData = new HashMap<String, Object>();
                        bellData.putAll(map);
                        break;
                    }
                }
            }
            if (bellData == null) {
                bellData = new HashMap<String, Object>();
                bellData.put("ID", UUID.randomUUID().toString());
                bellData.put("city", UserApp.getInstance().getCityCode());
                bellData.put("line", selectedLineName);
                bellData.put("bus_dir", "");
                bellData.put("station", selectedStation);
                bellData.put("stno", "0");
                bellData.put("alarm_dist", "-1"); //负数表示还未选择
                bellData.put("alarm_day", "0");
                bellData.put("alarm_time", "00:00-23:59");
                bellData.put("vibrate", "1");
                bellData.put("ring", "1");
                bellData.put("max_alert_no", "-1"); //负数表示还未选择
                bellData.put("remindlater", "0");
                bellData.put("alert_day", "0,1,2,3,4,5,6");
                bellData.put("no_alert_day", "-1");
            }
            String stationX = extras.getString("bell_station_x");
            String stationY = extras.getString("bell_station_y");
            // Coordinates from the caller replace any stored ones, but only when x is non-empty.
            if (stationX != null && stationX.length() > 0) {
                bellData.put("x", stationX);
                bellData.put("y", stationY);
            }
            // A new or reused alert always starts enabled.
            bellData.put("enabled", "1");

            findViewById(R.id.save).setVisibility(View.VISIBLE);
            findViewById(R.id.clock_layout).setVisibility(View.GONE);
            findViewById(R.id.edit_layout).setVisibility(View.GONE);
            if (UserApp.getInstance().getCityName().equals("东莞")) {
            	((TextView) (findViewById(R.id.middle_title)))
                .setText("添加上车提醒");
            }else {
            	((TextView) (findViewById(R.id.middle_title)))
                .setText("添加到站提醒");
            }
        }

        if (bellData != null) {

            // The line field shows the record's towhere text, not the raw line name, and keeps the
            // layout text while the line is still the placeholder.
            if (bellData.get("line") != null && (!"获取线路".equals(bellData.get("line").toString()))) {
                lineText.setText((String) bellData.get("towhere"));
            }
            if ((bellData.get("station") != null) && (!"".equals(bellData.get("station").toString()))) {
                stationText.setText((String) bellData.get("station"));
            }

            if ("-1".equals(bellData.get("alarm_dist").toString())){
            	((TextView) (findViewById(R.id.space_tv)))
                .setText("请选择站点数目");
            }else {
            	((TextView) (findViewById(R.id.space_tv)))
                .setText("提前" + bellData.get("alarm_dist") + "站");
            }
            
            // alarm_time is "start-end", for example the default "00:00-23:59" splits into "00:00"
            // and "23:59".
            String alarmTime = (String) bellData.get("alarm_time");
            timeStartText.setText(alarmTime.split("-")[0]);
            timeEndText.setText(alarmTime.split("-")[1]);
            // alert_day holds day indexes into BellStore.dayNames; "0,2" shows as dayNames[0] and
            // dayNames[2] joined by a comma, and empty items are skipped.
            String day = (String) bellData.get("alert_day");
            String[] sArray = day.split("\\,");
            System.out.println("days changed:" + bellData.get("alert_day"));
            String realDay = "";
            for (int i = 0; i < sArray.length; i++) {
                if (sArray[i].length() > 0) {
                    if (realDay.length() == 0) {
                        realDay = BellStore.dayNames[Integer.parseInt(sArray[i])] ;
                    } else
                        realDay += "," + BellStore.dayNames[Integer.parseInt(sArray[i])] ;
                }
            }

            ((TextView) (findViewById(R.id.space_tv2))).setText(realDay);

            // Each toggle reads its "1"/"0" flag now and flips it on each click of its parent row.
            bindToggle(R.id.clock_off_img, "enabled", findViewById(R.id.clock_layout));
            bindToggle(R.id.vibrator_clock_img, "vibrate", findViewById(R.id.vibrator_layout));
            bindToggle(R.id.ring_open_img, "ring", findViewById(R.id.ring_layout));
            bindToggle(R.id.cycle_alert_img, "cycle", findViewById(R.id.space_layout2_0));
        }
        // An edited alert that is no longer stored leaves nothing to show.
        if (bellData == null) {
            finish();
            return;
        }
        // Both values stay -1 until chosen, following the defaults set above.
        stationNo = Integer.parseInt((String) bellData.get("alarm_dist"));
        maxAlertNo = Integer.parseInt((String) bellData.get("max_alert_no"));
        String busName = getIntent().getStringExtra("busName");
        String pmDir = getIntent().getStringExtra("dir");
        String headTitle = getIntent().getStringExtra("headtitle");

        // A bus passed in by the caller preselects the line and direction, and the station is
        // reset so it has to be picked again.
        if (busName != null) {
        	stationText.setText("请选择站点");
        	bellData.put("line", busName);
        	bellData.put("bus_dir", pmDir);
        	System.out.println("bus_dir:" + pmDir);
        	bellData.put("stno", "0");
        	bellData.put("towhere", headTitle);
            lineText.setText(headTitle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results for requestCode that come back with result code 555 carry a chosen bus.
        if (this.requestCode != requestCode || 555 != resultCode)
            return;
        if (data.getExtras() != null) {
            onBusSelected(data.getExtras().getString("busName"),
                    data.getStringExtra("endPlatName"), data.getStringExtra("strPlatName"));
        }
    }

    private void onBusSelected(final String busName, String endPlatName, String strPlatName) {
        lineText.setText(busName);
        // When opened from a station screen, the station stays fixed and only the line changes.
        if (!this.fromBusStation){
        	stationText.setText("请选择站点");
        	bellData.put("stno", "0");
        }
        bellData.put("line", busName);
        // The direction stays "0" until the direction dialog's listener changes it.
        bellData.put("bus_dir", "0");
        ((TextView) (findViewById(R.id.space_tv)))
        .setText("请选择提醒站点数目");
        AlertDialog.Builder builder = UserApp.createDialogBuilder(this);
        builder.setTitle("选择运行方向");
        // Index 0 is the upward direction to the end stop and index 1 the downward direction to
        // the start stop; index 0 is preselected.
        final String[] directionNames = { "上行到" + endPlatName,"下行到" + strPlatName };
        builder.setSingleChoiceItems(directionNames, 0, new DirectionChoiceListener(this, busName, directionNames));
        UserApp.showDialog(builder.create());
    }

    void showAlertCountDialog() {
        AlertDialog.Builder builder = UserApp.createDialogBuilder(this);
        builder.setTitle("选择响铃站数");
        String countStr = "";
        // With maxAlertNo 3 this builds "提前1站,提前2站,提前3站,", and the trailing comma is cut before
        // splitting.
        for (int i = 0; i < maxAlertNo; i++) {
            countStr += "提前" + (i + 1) + "站,";
        }
        String[] countNames = countStr.substring(0, countStr.length() - 1).split("\\,");
        // 默认选中第一个空项，没有空项时选中第三项
        int checked = 0;
        // The entries built above are never empty, so the loop always runs past the end and
        // preselects index 2, the third item.
        while (true) {
            if (checked >= countNames.length) {
                checked = 2;
                break;
            }
            if (countNames[checked].equals(""))
                break;
            checked++;
        }
        builder.setSingleChoiceItems(countNames, checked, new AlertCountChoiceListener(this, countNames));
        UserApp.showDialog(builder.create());
    }

    void showAlertDayDialog() {
        String[] days = ((String) bellData.get("alert_day")).split("\\,");
        // One flag per day name, set from the stored indexes. For example "1,3" checks entries 1
        // and 3. The same array is handed to both listeners.
        boolean[] checkedDays = new boolean[BellStore.dayNames.length];
        for (int i = 0; i < days.length; i++) {
            if (days[i].length() > 0)
                checkedDays[Integer.parseInt(days[i])] = true;
        }
        AlertDialog.Builder builder = UserApp.createDialogBuilder(this);
        builder.setTitle("选择预订日期");
        builder.setMultiChoiceItems(BellStore.dayNames, checkedDays, new AlertDayChoiceListener(this, checkedDays));
        builder.setPositiveButton("确定", new AlertDayConfirmListener(this, checkedDays));
        UserApp.showDialog(builder.create());
    }

    protected final void close() {
        finish();
    }

    private void bindToggle(final int id, final String key, final View parent) {
        final ImageView toggleView = (ImageView) findViewById(id);
        updateToggle(toggleView, key, false);
        parent.setOnClickListener(new ToggleClickListener(this, toggleView, key));
    }

    /**
     * With direct true the flag flips first: "1" becomes "0", and any other value, including a
     * missing one, becomes "1". The image is then redrawn from the flag.
     */
    void updateToggle(ImageView toggleView, String key, boolean direct) {
        if (direct) {
            if ("1".equals(bellData.get(key)))
                bellData.put(key, "0");
            else {
                bellData.put(key, "1");
            }
        }
        if ("1".equals(bellData.get(key))) {
            // The cycle toggle also shows or hides the day row, space_layout2.
            if (toggleView.getId() == R.id.cycle_alert_img){
            	findViewById(R.id.space_layout2).setVisibility(View.VISIBLE);
            }
            toggleView.setBackgroundResource(R.drawable.icon_clock_open);
        } else {
            if (toggleView.getId() == R.id.cycle_alert_img){
            	findViewById(R.id.space_layout2).setVisibility(View.GONE);
            }
            toggleView.setBackgroundResource(R.drawable.icon_clock_close);
        }
    }

    protected final void saveBell() {
        // The timestamp is written even when validation below rejects the save.
        bellData.put("update_time", Long.toString(System.currentTimeMillis()));
        System.out.println("time:" + bellData.get("update_time"));
        //新加闹钟没有不响日期和稍后提醒属性
        bellData.put("no_alert_day", "-1");
        bellData.put("max_alert_no", Integer.toString(this.maxAlertNo));
        //提醒站点不能为空
        if (stationText.getText() == null || "".equals(stationText.getText())
        		|| "请选择站点".equals(stationText.getText())){        	
            UserApp.showToast(this, "站点不能为空");
            return;
        }
        if (!stationSelected) {
            UserApp.showToast(this, "没选择站点提前数目");
            return;
        }
        String stStart = timeStartText.getText().toString();
        String stEnd = timeEndText.getText().toString();
        // 开始时间 结束时间 对比
        if (toMillis(stStart) > toMillis(stEnd)) {
            Toast.makeText(this, "结束时间不能小于开始时间，请重新选择提醒时间", Toast.LENGTH_LONG)
                    .show();
            return;
        }

        // Only reached after validation; these two keys are left out of the stored record.
        bellData.remove("no_alert_day");
        bellData.remove("remindlater");
        
        boolean bellAdded = false;
        
        Object bellID = bellData.get("ID");
        // Identifies an alert by station, line and direction, for example "StationA_12_0".
        String stationLineKey = bellData.get("station") + "_" + bellData.get("line") + "_" + bellData.get("bus_dir");
        
        for (Map<String, Object> map : bellList) {
            String mapID = (String) map.get("ID");
            String mapStationLineKey = map.get("station") + "_" + map.get("line") + "_" + map.get("bus_dir");
            
            //识别相同的一条线路 (an edit matches only its own ID)
            if (bellID.equals(mapID) || isAdding && stationLineKey.equals(mapStationLineKey)) {
                // The stored map is refilled in place, so other references to it see the new
                // values. A match during add is also moved to the front of the list.
                map.clear();
                map.putAll(bellData);
                if (isAdding) {
                    bellList.remove(map);
                    bellList.add(0, map);
                }
                BellStore.saveBells(this);
                bellAdded = true;
                break;
            }
        }
        
        // No match means a new alert, placed first in the list.
        if (!bellAdded) {
            bellList.add(0, bellData);
            BellStore.saveBells(this);
        }

        if (fromCaller){
        	Intent intent = new Intent(ArriveAlertDetailActivity.this, ArriveAlertMainActivity.class);
        	startActivity(intent);
        }
        finish();
    }

    public final void loadStations(String busName, String pmDir) {
        // The loader is created once and reused for later line changes.
        if (dataLoader == null) {
            dataLoader = new CvDataLoader();
            dataLoader.init(this, this.loaderId);
            dataLoader.showProgress = true;
        }
        ((TextView) (findViewById(R.id.space_tv)))
        .setText("请选择提醒站点数目");
        // Choosing a new line invalidates the earlier lead count until one is picked again.
        this.stationSelected = false;
        // Station results are cached for 3600000 ms, one hour.
        dataLoader.cacheExpireTm = 3600000;
        try {
            // Only the bus name is URL-encoded; the direction is inserted as given.
            dataLoader.extraParams = "dataType=json&type=1&city="+UserApp.getInstance().getCityCode()
                    + "&bus=" + URLEncoder.encode(busName+"", "UTF-8")
                    + "&dir=" + pmDir + "&needVerifyCode=1";
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a standard Java charset, so this branch is not reached in practice.
            e.printStackTrace();
        }

        dataLoader.loadingMessage = "加载需要时间，请耐心等待";
        StationQueryCallback evt = new StationQueryCallback(this);
        dataLoader.setCtDataEvt(evt);
        dataLoader.loadData(0);
    }
    
    /**
     * The results come as flat triples of name, x and y, so only items 0, 3, 6 and so on are
     * names. For example, 9 items give 3 names.
     */
    private String[] getStationNames(List<?> sts) {
        int len = sts.size();
        this.stationNames = new String[len / 3];
        int c = 0;
        for (int i = 0; i < len; i++) {
            if (i % 3 != 0)
                continue;
            this.stationNames[c] = firstValue((ArrayMap) sts.get(i));
            c++;
        }
        return this.stationNames;
    }

    /**
     * Treats every item as a name, unlike getStationNames; it also replaces stationNames.
     */
    String[] getAllStationNames(List<?> sts) {
        int len = sts.size();
        this.stationNames = new String[len];
        for (int i = 0; i < len; i++) {
            this.stationNames[i] = firstValue((ArrayMap) sts.get(i));
        }
        return this.stationNames;
    }

    /**
     * Returns the first non-null value in entry order as a string, or "" when the map is empty or
     * all values are null.
     */
    static String firstValue(ArrayMap mp) {
        String val = "";
        for (Map.Entry ent : (Set<Map.Entry>) mp.entrySet()) {
            Object v = ent.getValue();
            if (v != null) {
                val = TypeUtil.toStr(v);
                break;
            }
        }
        return val;

    }

    /**
     * A valid result has three items per station; one station (three items) is filled in at once
     * without a dialog, and any other length not divisible by 3 is rejected.
     */
    public final void onQueryResult(List<?> mps) {
        int len = mps.size();
        if (len <= 0) {
            UserApp.showToast(this, "查询不到相关站点");
            return;
        }
        if (len == 3) { //只返回一个站点时自动填充
            ArrayMap mp = (ArrayMap) mps.get(0);
            ArrayMap mp2 = (ArrayMap) mps.get(1);
            ArrayMap mp3 = (ArrayMap) mps.get(2);
            String station = firstValue(mp);
            String x = firstValue(mp2);
            String y = firstValue(mp3);
            setStation(0, station, x, y);
            return;
        } else {
            if (len % 3 != 0) {
                UserApp.showToast(this, "数据出错");
                return;
            }
        }
        AlertDialog.Builder builder = UserApp.createDialogBuilder(this);
        builder.setTitle("选择公交站点");
        // The last chosen station index, stored as stno, is preselected; stno is "0" for a fresh
        // line.
        int curStIdx = TypeUtil.Convert.toInt(bellData.get("stno"));
        StationChoiceListener listener = new StationChoiceListener(this, mps);
        builder.setSingleChoiceItems(getStationNames(mps), curStIdx, listener);
        UserApp.showDialog(builder.create());
    }

    /**
     * sn is the station's position in the result list; it is stored as stno so the next station
     * dialog opens on it.
     */
    public final void setStation(int sn, String st, String sx, String sy) {
    	System.out.println("no:"+sn);
        this.stationNo = sn;
        stationText.setText(st);
        bellData.put("stno", Integer.toString(stationNo));
        bellData.put("station", st);
        bellData.put("x", sx);
        bellData.put("y", sy);
    }

    /**
     * The start picker opens at 00:00 and the end picker at 23:59, both in 24-hour mode, matching
     * the default range.
     */
    void showStartTimePicker() {
        StartTimeSetListener listener = new StartTimeSetListener(this, this);
        UserApp.showDialog(new TimePickerDialog(this, listener, 0, 0, true));
    }

    void showEndTimePicker() {
        EndTimeSetListener listener = new EndTimeSetListener(this, this);
        UserApp.showDialog(new TimePickerDialog(this, listener, 23, 59, true));
    }

    /**
     * Only hour and minute are replaced; the date and the current seconds stay. "HH:MM" is
     * required, so any other format fails during parsing.
     */
    private static long toMillis(String str) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        String[] hour = str.split(":");
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(hour[1]));
        return cal.getTimeInMillis();
    }
}
