/*
 * Applies a pick from the stop-count dialog to the detail screen's alert data and row, sets
 * stationSelected and closes the dialog.
 */
package com.lorrazo.bus.arrive_alert;

import android.content.DialogInterface;
import android.widget.TextView;

import com.lorrazo.bus.R;

final class AlertCountChoiceListener implements DialogInterface.OnClickListener {
    final ArriveAlertDetailActivity activity;
    final String[] countNames;

    AlertCountChoiceListener(ArriveAlertDetailActivity activity, String[] countNames) {
        this.activity = activity;
        this.countNames = countNames;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // which is 0-based, so the first choice stores alarm_dist "1", the count of stops ahead
        // that busNear uses.
        activity.bellData.put("alarm_dist", Integer.toString(which + 1));
        ((TextView) activity.findViewById(R.id.space_tv)).setText(countNames[which]);
        activity.stationSelected = true;
        dialog.dismiss();
    }
}
