/*
 * Opens the detail screen's start-time picker when the view is tapped; the listener keeps no state
 * of its own.
 */
package com.lorrazo.bus.arrive_alert;

import android.view.View;

final class TimeStartClickListener implements View.OnClickListener {
    final ArriveAlertDetailActivity activity;

    TimeStartClickListener(ArriveAlertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showStartTimePicker();
    }
}
