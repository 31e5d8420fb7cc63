/*
 * Hands each click on the view it is attached to over to saveBell of the ArriveAlertDetailActivity
 * it was built with.
 */
package com.lorrazo.bus.arrive_alert;

import android.view.View;

final class EditSaveClickListener implements View.OnClickListener {
    final ArriveAlertDetailActivity activity;

    EditSaveClickListener(ArriveAlertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.saveBell();
    }
}
