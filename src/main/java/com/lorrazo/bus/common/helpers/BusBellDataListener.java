/*
 * Handles the outcome of a data load on the CvDataLoader it was built with. Cancel and error only
 * show a toast. On success it turns the current data map's "Props" list into a string array and
 * picks a path. If the bus-bell setting is not "2", it hands the bus name back with result code
 * 555 and closes the activity. Otherwise it reads an arrival time, shows a no-service dialog when
 * that is not positive, or stores the start and end stop names and acts on helper.mode.
 */
package com.lorrazo.bus.common.helpers;

import android.app.AlertDialog;
import android.content.Intent;

import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;
import com.lorrazo.ba.ctact.CvDataLoader;

import java.util.List;
import java.util.Map;

final class BusBellDataListener implements CtDataLoader.OnCtDataEvent {
    final BellAdapterHelper helper;
    
    private final Intent intent ;


    private final CvDataLoader loader ;

    private final String routeType;

    BusBellDataListener(BellAdapterHelper bellAdapterHelper, CvDataLoader loader , Intent intent, String routeType) {
        this.helper = bellAdapterHelper;
        this.loader = loader ;
        this.intent = intent;
        this.routeType = routeType;
    }


    @Override
    public void onDataCanceled() {
        UserApp.showToast(helper.activity, "操作中止");

    }

    @Override
    public void onDataError(String error) {
        UserApp.showToast(helper.activity, "加载数据出错");

    }

    @Override
    public void onDataLoaded(CtDataLoader dataLoader) {
        // Without a data map nothing happens, so no toast, dialog or result follows.
        if (loader.getCurrentDataMap() == null) return;
        Map<String, Object> map = (Map)loader.getCurrentDataMap();

        System.out.println("props:" + map.get("Props"));
        // Entries read below: 1 is the bus name, 7 and 8 the start and end stop names, 16 the
        // arrival time.
        String[] props = BellAdapterHelper.parseProps((List)map.get("Props"));

        if (!"2".equals(UserApp.getInstance().getConfigValue("APP_SETTINGS.ENABLE_BUS_BELL"))){
            intent.putExtra("busName", props[1]);
            helper.activity.setResult(555, intent);
            helper.activity.finish();
            // For 东莞 the setting becomes "2" after this pass, so the next load goes on to the
            // arrival-time check.
            if (UserApp.getInstance().getCityName().equals("东莞")){
                UserApp.getInstance().setConfigValue("APP_SETTINGS.ENABLE_BUS_BELL", "2");
            }
            return;
        }

        /** 当arrTim <= 0时提示不提供服务 **/
        int arrTim = props.length >= 17 ? TypeUtil.Convert.toInt(props[16]):0;
        // arrTim is props[16] as an int, or 0 when props has fewer than 17 entries, so short
        // records also get the no-service dialog.
        if(arrTim <= 0){
            AlertDialog.Builder builder =UserApp.createDialogBuilder(helper.activity)
                    .setTitle("温馨提示").setMessage("很抱歉，该线路还没开通实时到站和提醒服务").setPositiveButton("确定", new NoServiceDialogListener(this));
            // The dialog is kept on the helper, and its button listener is given this listener.
            helper.dialog = builder.create();
            UserApp.showDialog(helper.dialog);
            return;
        }
        intent.putExtra("strPlatName", props[7]);
        intent.putExtra("endPlatName", props[8]);
        // Mode "2" returns the stops to the caller with code 555, and mode "3" searches a route
        // between the two names just stored. Any other mode only stores the extras.
        if ("2".equals(helper.mode)) {

            helper.activity.setResult(555, intent);
            helper.activity.finish();
        } else if ("3".equals(helper.mode)) {
            helper.searchRoute(routeType,intent.getStringExtra("strPlatName"), intent.getStringExtra("endPlatName"));

        }
    }

    @Override
    public void afterFetchData() {

    }
}
