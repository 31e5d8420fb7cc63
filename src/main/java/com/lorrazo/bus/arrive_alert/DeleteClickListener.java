/*
 * Deletes the given alert from the detail screen's bellList, writes BellStore's list to storage
 * and closes the screen.
 */
package com.lorrazo.bus.arrive_alert;

import android.view.View;

import java.util.Map;

final class DeleteClickListener implements View.OnClickListener {
    final ArriveAlertDetailActivity activity;
    final Map<String, Object> bell;

    DeleteClickListener(ArriveAlertDetailActivity activity, Map<String, Object> bell) {
        this.activity = activity;
        this.bell = bell;
    }

    @Override
    public final void onClick(View v) {
        // remove uses equals, so the first alert with identical entries is the one removed.
        activity.bellList.remove(bell);
        BellStore.saveBells(activity);
        activity.close();
    }
}
