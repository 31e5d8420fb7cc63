/*
 * When the user confirms, turns the weekday dialog's checked flags into the alert's alert_day
 * value and into the text of the days row, then closes the dialog.
 */
package com.lorrazo.bus.arrive_alert;

import android.content.DialogInterface;
import android.widget.TextView;

import com.lorrazo.bus.R;

final class AlertDayConfirmListener implements DialogInterface.OnClickListener {
    final ArriveAlertDetailActivity activity;
    final boolean[] checkedDays;

    AlertDayConfirmListener(ArriveAlertDetailActivity activity, boolean[] checkedDays) {
        this.activity = activity;
        this.checkedDays = checkedDays;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // alert_day keeps the checked indices, e.g. "0,1,2,3,4"; the row shows their names.
        String days = "";
        String names = "";
        for (int i = 0; i < checkedDays.length; i++) {
            if (!checkedDays[i])
                continue;
            // With nothing checked both strings stay empty, and isDue then never matches this
            // alert because ",," holds no day.
            days += (days.length() == 0 ? "" : ",") + i;
            names += (names.length() == 0 ? "" : ",") + BellStore.dayNames[i];
        }
        activity.bellData.put("alert_day", days);
        ((TextView) activity.findViewById(R.id.space_tv2)).setText(names);
        dialog.dismiss();
    }
}
