/*
 * Keeps checkedDays in step with each tick in the weekday dialog; nothing is written to the alert
 * until the confirm step.
 */
package com.lorrazo.bus.arrive_alert;

import android.content.DialogInterface;

final class AlertDayChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final ArriveAlertDetailActivity activity;
    final boolean[] checkedDays;

    AlertDayChoiceListener(ArriveAlertDetailActivity activity, boolean[] checkedDays) {
        this.activity = activity;
        this.checkedDays = checkedDays;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // Indices follow BellStore.dayNames, with Monday at 0.
        checkedDays[which] = isChecked;
    }
}
