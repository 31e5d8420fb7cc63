/*
 * Opens BellLineQueryActivity with mode "2" to choose a line; Android delivers its result to the
 * detail screen's onActivityResult under requestCode.
 */
package com.lorrazo.bus.arrive_alert;

import android.view.View;
import android.content.Intent;

import com.lorrazo.bus.common.helpers.BellLineQueryActivity;

final class LineClickListener implements View.OnClickListener {
    final ArriveAlertDetailActivity activity;

    LineClickListener(ArriveAlertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, BellLineQueryActivity.class);
        intent.putExtra("mode", "2");
        activity.startActivityForResult(intent, activity.requestCode);
    }
}
