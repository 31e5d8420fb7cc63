/*
 * Applies a stop picked from the station dialog to the detail screen and closes the dialog.
 */
package com.lorrazo.bus.arrive_alert;

import android.content.DialogInterface;

import com.lorrazo.ba.util.ArrayMap;

import java.util.List;

final class StationChoiceListener implements DialogInterface.OnClickListener {
    final ArriveAlertDetailActivity activity;
    final List<?> rows;

    StationChoiceListener(ArriveAlertDetailActivity activity, List<?> rows) {
        this.activity = activity;
        this.rows = rows;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // rows holds three rows per stop, and the first value of each goes to setStation. For
        // example, which 2 reads rows 6, 7 and 8 and then sets maxAlertNo to 2.
        activity.setStation(which, ArriveAlertDetailActivity.firstValue((ArrayMap) rows.get(3 * which)),
                ArriveAlertDetailActivity.firstValue((ArrayMap) rows.get(3 * which + 1)),
                ArriveAlertDetailActivity.firstValue((ArrayMap) rows.get(3 * which + 2)));
        // A stop can be warned of as many stops ahead as there are stops before it.
        activity.maxAlertNo = which;
        dialog.dismiss();
    }
}
