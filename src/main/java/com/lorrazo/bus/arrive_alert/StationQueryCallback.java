/*
 * Takes the loader's answer to a stop query and passes its raw Stations list, unchanged, to the
 * alert detail screen. A load error is shown as a toast on that screen.
 */
package com.lorrazo.bus.arrive_alert;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

import java.util.List;

/** Hands the stops of the line's answer (rows name, x, y in turn) to the detail screen. */
final class StationQueryCallback implements CtDataLoader.OnCtDataEvent {
    final ArriveAlertDetailActivity activity;

    StationQueryCallback(ArriveAlertDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDataLoaded(CtDataLoader loader) {
        // If the answer has no Stations entry, onQueryResult receives null.
        activity.onQueryResult((List<?>) loader.getCurrentDataMap().get("Stations"));
    }

    @Override
    public final void onDataError(String error) {
        UserApp.showToast(activity, error);
    }
}
