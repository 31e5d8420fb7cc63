/*
 * Tapping its view opens the detail screen's start-time picker through showStartTimePicker.
 */
package com.lorrazo.bus.arrive_alert;

import android.view.View;

final class Space3ClickListener implements View.OnClickListener {
    final ArriveAlertDetailActivity activity;

    Space3ClickListener(ArriveAlertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showStartTimePicker();
    }
}
