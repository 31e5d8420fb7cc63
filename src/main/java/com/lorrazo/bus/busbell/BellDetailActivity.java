/*
 * Lets the user add or edit one bus-stop alarm, kept as a string-keyed map and saved into the list
 * that BellStore.loadBells returns. onCreate chooses edit mode when the bell_id extra is not "0"
 * and copies the matching bell. Otherwise it chooses add mode, reusing a bell for the same station
 * or building defaults. It then fills the views and binds the on/off toggles. Picking a line comes
 * back through onActivityResult, which asks for a direction. queryBus loads a line's stations
 * through CvDataLoader with a BusQueryCallback, and showStationChoices and setStation put the
 * chosen station and its coordinates into bellData. saveBell writes bellData into bells and
 * persists it with BellStore.save.
 */
package com.lorrazo.bus.busbell;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.ba.util.ArrayMap;
import com.lorrazo.bus.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BellDetailActivity extends Activity {

	private int loaderId = 710001;

	CvDataLoader dataLoader;

	/**
	 * Request code that onActivityResult compares against; the line picker result is only handled
	 * under this code.
	 */
	public int selectBusRequestCode = 1000;

	/**
	 * Saved bells from BellStore.loadBells; saveBell changes this list and then calls
	 * BellStore.save.
	 */
	List<Map<String, Object>> bells;

	TextView lineText;

	TextView stationText;

	/**
	 * Working copy of the bell on screen; toggles, line and station changes go here and reach
	 * bells only in saveBell.
	 */
	protected Map<String, Object> bellData;

	/**
	 * True when opened with bell_id "0"; it changes how saveBell matches existing bells and
	 * whether it opens the list screen afterwards.
	 */
	protected boolean addMode = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.act_bus_bell_clock_detail);
		// 页面跳转事件
		findViewById(R.id.left_layout).setOnClickListener(new DetailBackClickListener(this));
		findViewById(R.id.save).setOnClickListener(new SaveClickListener(this));
		findViewById(R.id.editSave).setOnClickListener(new EditSaveClickListener(this));
		findViewById(R.id.space_layout).setOnClickListener(new SpaceClickListener(this));
		findViewById(R.id.line_layout).setOnClickListener(new LineClickListener(this));
		findViewById(R.id.station_layout).setOnClickListener(new StationClickListener(this));

		lineText = (TextView) findViewById(R.id.line_tv);
		stationText = (TextView) findViewById(R.id.station_tv);

		bells = BellStore.loadBells();

		Bundle bundle = getIntent().getExtras();
		// A bell_id of "0" means add; any other value is the ID of the bell to edit.
		String bellId = bundle.getString("bell_id");
		bellData = null;
		// 编辑
		if (!"0".equals(bellId)) {
			addMode = false;
			// 数据映射
			for (Map<String, Object> b : bells) {
				if (bellId.equals(b.get("ID"))) {
					// A copy rather than the stored map, so edits leave the saved bell untouched
					// until saveBell.
					bellData = new HashMap<String, Object>();
					bellData.putAll(b);
					// 删除事件监听
					findViewById(R.id.del).setOnClickListener(new DeleteClickListener(this, b));
					break;
				}
			}

			// 隐藏添加界面保存按钮
			findViewById(R.id.save).setVisibility(View.GONE);
			// 显示编辑界面保存按钮
			findViewById(R.id.edit_layout).setVisibility(View.VISIBLE);
			// 设置标题
			((TextView) (findViewById(R.id.middle_title))).setText("编辑闹铃");
		}
		// 添加
		else {
			addMode = true;
			// If a bell for the station passed in already exists, its settings are reused with its
			// ID, so saving updates that bell instead of adding a second one.
			String stationName = bundle.getString("bell_station_name");
			if (stationName != null) {
				for (Map<String, Object> b : bells) {
					if (stationName.equals(b.get("station"))) {
						bellData = new HashMap<String, Object>();
						bellData.putAll(b);
						break;
					}
				}
			}

			if (bellData == null) {
				// Defaults for a new bell: a random ID, the placeholder line text, 800 m, vibrate
				// and ring on; station may be null when no name was passed.
				bellData = new HashMap<String, Object>();
				bellData.put("ID", UUID.randomUUID().toString());
				bellData.put("line", "获取线路");
				bellData.put("bus_dir", "");
				bellData.put("station", stationName);
				bellData.put("alarm_dist", "800");
				bellData.put("vibrate", "1");
				bellData.put("ring", "1");
			}
			// Coordinates are taken from the intent only when x is non-empty, and y is copied
			// along with it.
			String x = bundle.getString("bell_station_x");
			if (x != null && x.length() > 0) {
				bellData.put("x", x);
				bellData.put("y", bundle.getString("bell_station_y"));
			}
			// Add mode always starts enabled, even when it reuses a disabled bell.
			bellData.put("enabled", "1");
			// 添加界面保存按钮
			findViewById(R.id.save).setVisibility(View.VISIBLE);
			findViewById(R.id.clock_layout).setVisibility(View.GONE);
			findViewById(R.id.edit_layout).setVisibility(View.GONE);
			// 设置标题
			((TextView) (findViewById(R.id.middle_title))).setText("添加闹铃");

			if (UserApp.getInstance().getCityName().equals("东莞")) {
				((TextView) (findViewById(R.id.middle_title))).setText("添加下车提醒");
			}
		}

		// 显示数据
		if (bellData != null) {
			// The line is shown only once it is a real line rather than the placeholder; bus_dir
			// "1" gets the down label, and any other value gets the up label.
			if (bellData.get("line") != null && !"获取线路".equals(bellData.get("line").toString())) {
				String lineName = (String) bellData.get("line");
				String lineNameInfo = lineName;
				if ("1".equals(bellData.get("bus_dir"))) {
					lineNameInfo += "(下行)";
				} else {
					lineNameInfo += "(上行)";
				}
				lineText.setText(lineNameInfo);

			}
			if (bellData.get("station") != null && !"".equals(bellData.get("station").toString())) {
				stationText.setText((String) bellData.get("station"));
				// A known station with only the placeholder line hides the line row and removes
				// the station click, so that station stays fixed.
				if ("获取线路".equals(bellData.get("line").toString())) {
					findViewById(R.id.line_layout).setVisibility(View.GONE);
					findViewById(R.id.station_layout).setOnClickListener(null);
				}
			}

			((TextView) findViewById(R.id.space_tv)).setText((String) bellData.get("alarm_dist") + "米");
			// Each toggle reads its key ("1" means on) and flips it in bellData when its layout is
			// clicked.
			bindToggle((ImageView) findViewById(R.id.clock_off_img), "enabled", findViewById(R.id.clock_layout));
			bindToggle((ImageView) findViewById(R.id.vibrator_clock_img), "vibrate", findViewById(R.id.vibrator_layout));
			bindToggle((ImageView) findViewById(R.id.ring_open_img), "ring", findViewById(R.id.ring_layout));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 选择线路请求
		if (requestCode == selectBusRequestCode) {
			// Only result code 555 with extras is used: it sets the line, resets the station
			// prompt and then asks for the direction.
			if (555 == resultCode) {
				if (data.getExtras() != null) {
					String busName = data.getExtras().getString("busName");
					lineText.setText(busName);
					bellData.put("line", busName);
					stationText.setText("请选择站点");
					// Direction starts as "0", matching the first item preselected in the dialog
					// below.
					bellData.put("bus_dir", "0");
					final AlertDialog.Builder bld = UserApp.createDialogBuilder(this);
					bld.setTitle("选择运行方向");
					final String[] items = new String[] { "上行", "下行" };
					bld.setSingleChoiceItems(items, 0, new DirectionChoiceListener(this, busName, items));
					UserApp.showDialog(bld.create());
				}
			}
		}
	}

	static void showDistanceChoices(BellDetailActivity activity) {
		// The stored distance plus the unit is compared with the labels, e.g. "1000" becomes
		// "1000米", which selects index 3.
		String current = (String) activity.bellData.get("alarm_dist") + "米";
		AlertDialog.Builder bld = UserApp.createDialogBuilder(activity);
		bld.setTitle("选择距离");
		String[] items = "500米,600米,800米,1000米,1200米,1500米".split("\\,");
		// 找不到当前距离时默认选中第三项
		int checked = 2;
		for (int idx = 0; idx < items.length; idx++) {
			if (items[idx].equals(current)) {
				checked = idx;
				break;
			}
		}
		bld.setSingleChoiceItems(items, checked, new DistanceChoiceListener(activity, items));
		UserApp.showDialog(bld.create());
	}

	protected final void close() {
		finish();
	}

	private void bindToggle(final ImageView img, final String attrName, final View onclickCntl) {
		refreshToggle(img, attrName, false);
		onclickCntl.setOnClickListener(new ToggleClickListener(this, img, attrName));
	}

	static void toggleValue(BellDetailActivity activity, ImageView img, String attrName) {
		activity.refreshToggle(img, attrName, true);
	}

	/**
	 * With doChange the value is flipped first: "1" becomes "0", and anything else, null included,
	 * becomes "1". The image then shows on only for "1".
	 */
	private void refreshToggle(ImageView img, String attrName, boolean doChange) {
		if (doChange) {
			if ("1".equals(bellData.get(attrName)))
				bellData.put(attrName, "0");
			else
				bellData.put(attrName, "1");
		}
		if ("1".equals(bellData.get(attrName))) {
			img.setBackgroundResource(R.drawable.icon_clock_open);
		} else {
			img.setBackgroundResource(R.drawable.icon_clock_close);
		}
	}

	protected final void saveBell() {
		// Checks the displayed text, not bellData, so the prompt set after choosing a line also
		// blocks saving until a station is picked.
		if (stationText.getText() == null || "".equals(stationText.getText()) || "请选择站点".equals(stationText.getText())) {
			UserApp.showToast(this, "站点不能为空");
			return;
		}
		Object id = bellData.get("ID");
		String selStation = (String) bellData.get("station");
		boolean exists = false;
		for (Map<String, Object> b : bells) {
			String id2 = (String) b.get("ID");
			String station2 = (String) b.get("station");
			// A bell matches by ID, and in add mode also by station name, so adding keeps at most
			// one bell a station and an edit rewrites only its own bell. The first match is
			// overwritten in place, which keeps existing references to that map valid.
			if (id.equals(id2) || addMode && selStation.equals(station2)) {
				b.clear();
				b.putAll(bellData);
				if (addMode) {
					// In add mode the updated bell moves to the front, where new bells are also
					// placed.
					bells.remove(b);
					bells.add(0, b);
				}
				BellStore.save();
				exists = true;
				break;
			}
		}
		// With no match, the working copy itself is inserted first in the list.
		if (!exists) {
			bells.add(0, bellData);
			BellStore.save();
		}
		// After adding, the list screen is opened; after editing, the activity just finishes.
		if (addMode) {
			startActivity(new Intent(this, BellMainActivity.class));
		}
		this.finish();
	}

	public final void queryBus(final String busName, final String dir) {
		// One loader per activity is created lazily; each call only replaces its parameters and
		// callback before loading.
		if (dataLoader == null) {
			dataLoader = new CvDataLoader();
			dataLoader.init(this, loaderId);
			dataLoader.showProgress = true;
		}
		dataLoader.cacheExpireTm = 3600000L;
		try {
			// The line name is URL-encoded as UTF-8; the city code and direction are appended as
			// they are.
			dataLoader.extraParams = "dataType=json&type=1&city=" + UserApp.getInstance().getCityCode() + "&bus=" + URLEncoder.encode("" + busName, "UTF-8")
					+ "&dir=" + dir + "&needVerifyCode=1";
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		dataLoader.loadingMessage = "加载需要时间，请耐心等待";
		BusQueryCallback busSelCallback = new BusQueryCallback(this);
		dataLoader.setCtDataEvt(busSelCallback);
		dataLoader.loadData(0);
	}

	// 返回最后一个条目的值
	static String extractValue(ArrayMap parm) {
		// An empty map yields "".
		String result = "";
		for (Map.Entry o : (Set<Map.Entry>) parm.entrySet()) {
			result = (String) o.getValue();
		}
		return result;
	}

	/**
	 * Names of the stations offered in the picker, one for each group of three results.
	 */
	private String[] stationNames;

	public final void showStationChoices(List<?> results) {
		if (results.size() > 0) {
			// Results come in groups of three maps, read as station, x and y, the order setStation
			// takes. One group is applied directly, several open a picker, and any other count is
			// a data error. E.g. 9 results give 3 names, taken from indexes 0, 3 and 6.
			if (results.size() == 3) {
				setStation(extractValue((ArrayMap) results.get(0)), extractValue((ArrayMap) results.get(1)),
						extractValue((ArrayMap) results.get(2)));
			} else if (results.size() % 3 == 0) { // 根据arraymap集合的余数来判断站点的数量
				AlertDialog.Builder bld = UserApp.createDialogBuilder(this);
				bld.setTitle("选择公交站点");
				stationNames = new String[results.size() / 3];
				int sn = 0;
				for (int i = 0; i < results.size(); i++) {
					if (i % 3 == 0) {
						stationNames[sn] = extractValue((ArrayMap) results.get(i));
						sn++;
					}
				}

				// The listener gets the full results so it can read the coordinates of the chosen
				// group.
				bld.setSingleChoiceItems(stationNames, 0, new StationChoiceListener(this, results));
				UserApp.showDialog(bld.create());
			} else {
				UserApp.showToast(this, "数据出错");
			}
		} else {
			UserApp.showToast(this, "查询不到相关站点");
		}
	}

	/**
	 * Overwrites any coordinates that came with the intent.
	 */
	public final void setStation(String station, String x, String y) {
		stationText.setText(station);
		bellData.put("station", station);
		bellData.put("x", x);
		bellData.put("y", y);
	}
}
