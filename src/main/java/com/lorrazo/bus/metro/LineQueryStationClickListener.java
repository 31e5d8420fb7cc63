/*
 * Click handler on MetroLineQueryActivity that opens MetroStationQueryActivity with no extras.
 */
package com.lorrazo.bus.metro;

import android.view.View;
import com.lorrazo.ba.ct.UserApp;

final class LineQueryStationClickListener implements View.OnClickListener{
    final MetroLineQueryActivity activity;

    LineQueryStationClickListener(MetroLineQueryActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		UserApp.openActivity(activity, MetroStationQueryActivity.class, true, null);
	}
}
