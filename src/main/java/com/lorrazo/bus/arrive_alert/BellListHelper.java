/*
 * A subclass of BellAdapterHelper that adds nothing; its constructor ignores the outer screen and
 * passes only the activity on.
 */
package com.lorrazo.bus.arrive_alert;

import android.app.Activity;

import com.lorrazo.bus.common.helpers.BellAdapterHelper;

/** The detail screen's line helper (bellManager). */
final class BellListHelper extends BellAdapterHelper {
    BellListHelper(ArriveAlertDetailActivity outer, Activity activity) {
        super(activity);
    }
}
