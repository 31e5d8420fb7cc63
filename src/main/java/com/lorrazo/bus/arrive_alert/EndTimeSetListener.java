/*
 * Shows a chosen end time and rebuilds alarm_time from both time texts.
 */
package com.lorrazo.bus.arrive_alert;

final class EndTimeSetListener extends ArriveAlertDetailActivity.AlarmTimeListener {
    final ArriveAlertDetailActivity activity;

    EndTimeSetListener(ArriveAlertDetailActivity activity, ArriveAlertDetailActivity outer) {
        outer.super();
        this.activity = activity;
    }

    @Override
    public final void onTimeChosen(String hour, String min) {
        activity.timeEndText.setText(hour + ":" + min);
        // The result has the form "start-end", which is the form that isDue splits on '-'.
        activity.bellData.put("alarm_time", activity.timeStartText.getText() + "-" + activity.timeEndText.getText());
    }
}
