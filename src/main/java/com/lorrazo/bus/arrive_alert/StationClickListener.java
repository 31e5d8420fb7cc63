/*
 * Checks that the alert detail screen has a line and a direction before it asks that screen to
 * load the line's stops; otherwise it shows a toast asking for a line first.
 */
package com.lorrazo.bus.arrive_alert;

import android.view.View;

import com.lorrazo.ba.ct.UserApp;

final class StationClickListener implements View.OnClickListener {
    final ArriveAlertDetailActivity activity;

    StationClickListener(ArriveAlertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        String line = (String) activity.bellData.get("line");
        String dir = (String) activity.bellData.get("bus_dir");
        // A line still equal to the fixed prompt text, or a bus_dir that is null or empty, means
        // nothing has been chosen yet, so no query is made.
        if ("获取线路".equals(line) || dir == null || dir.length() == 0)
            UserApp.showToast(activity, "请先选择线路");
        else
            activity.loadStations(line, dir);
    }
}
