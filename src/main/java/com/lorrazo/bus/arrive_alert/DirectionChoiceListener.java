/*
 * Applies the direction picked for a line: it stores the direction, labels the alert and its line
 * row "line(direction)", closes the dialog and then loads that direction's stops.
 */
package com.lorrazo.bus.arrive_alert;

import android.content.DialogInterface;

final class DirectionChoiceListener implements DialogInterface.OnClickListener {
    final ArriveAlertDetailActivity activity;
    final String busName;
    final String[] directionNames;

    DirectionChoiceListener(ArriveAlertDetailActivity activity, String busName, String[] directionNames) {
        this.activity = activity;
        this.busName = busName;
        this.directionNames = directionNames;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String towhere = busName + "(" + directionNames[which] + ")";
        // The 0-based index is what ArriveAlertManager sends as dir=; the second direction gives
        // "1".
        activity.bellData.put("bus_dir", Integer.toString(which));
        activity.bellData.put("towhere", towhere);
        activity.lineText.setText(towhere);
        dialog.dismiss();
        activity.loadStations(busName, Integer.toString(which));
    }
}
