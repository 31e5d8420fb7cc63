/*
 * Back button handler that only calls the detail screen's close().
 */
package com.lorrazo.bus.arrive_alert;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final ArriveAlertDetailActivity activity;

    BackClickListener(ArriveAlertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.close();
    }
}
