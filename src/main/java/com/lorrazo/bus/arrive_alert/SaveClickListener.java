/*
 * Button handler that only calls the detail screen's saveBell, the same as EditSaveClickListener
 * does.
 */
package com.lorrazo.bus.arrive_alert;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
    final ArriveAlertDetailActivity activity;

    SaveClickListener(ArriveAlertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.saveBell();
    }
}
