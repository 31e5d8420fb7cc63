/*
 * Opens the stop-count dialog only after a stop that has earlier stops was chosen, and otherwise
 * asks for a stop by toast. Choosing the first stop leaves maxAlertNo at 0, so it also gets the
 * toast.
 */
package com.lorrazo.bus.arrive_alert;

import android.view.View;

import com.lorrazo.ba.ct.UserApp;

final class SpaceLayoutClickListener implements View.OnClickListener {
    final ArriveAlertDetailActivity activity;

    SpaceLayoutClickListener(ArriveAlertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The choices run from 1 to maxAlertNo stops, which the chosen stop sets.
        if (activity.maxAlertNo > 0)
            activity.showAlertCountDialog();
        else
            UserApp.showToast(activity, "请先选择站点");
    }
}
