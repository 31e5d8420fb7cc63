/*
 * Shows a chosen start time and rewrites alarm_time as "start-end" from both texts, as
 * EndTimeSetListener also does.
 */
package com.lorrazo.bus.arrive_alert;

final class StartTimeSetListener extends ArriveAlertDetailActivity.AlarmTimeListener {
    final ArriveAlertDetailActivity activity;

    StartTimeSetListener(ArriveAlertDetailActivity activity, ArriveAlertDetailActivity outer) {
        outer.super();
        this.activity = activity;
    }

    @Override
    public final void onTimeChosen(String hour, String min) {
        activity.timeStartText.setText(hour + ":" + min);
        activity.bellData.put("alarm_time", activity.timeStartText.getText() + "-" + activity.timeEndText.getText());
    }
}
