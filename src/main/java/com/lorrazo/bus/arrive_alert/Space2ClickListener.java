/*
 * Tapping its view opens the detail screen's weekday choice through showAlertDayDialog.
 */
package com.lorrazo.bus.arrive_alert;

import android.view.View;

final class Space2ClickListener implements View.OnClickListener {
    final ArriveAlertDetailActivity activity;

    Space2ClickListener(ArriveAlertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.showAlertDayDialog();
    }
}
