/*
 * Forwards a tap on a toggle to the detail screen's updateToggle, with the image, the key fixed at
 * construction and true, so one class can serve every toggle row.
 */
package com.lorrazo.bus.arrive_alert;

import android.view.View;
import android.widget.ImageView;

final class ToggleClickListener implements View.OnClickListener {
    final ArriveAlertDetailActivity activity;
    final ImageView toggleView;
    final String key;

    ToggleClickListener(ArriveAlertDetailActivity activity, ImageView toggleView, String key) {
        this.activity = activity;
        this.toggleView = toggleView;
        this.key = key;
    }

    @Override
    public final void onClick(View v) {
        activity.updateToggle(toggleView, key, true);
    }
}
