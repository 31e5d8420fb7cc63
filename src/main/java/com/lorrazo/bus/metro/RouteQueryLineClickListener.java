/*
 * Click handler on MetroRouteQueryActivity that opens MetroLineQueryActivity with no extras.
 */
package com.lorrazo.bus.metro;

import android.view.View;
import com.lorrazo.ba.ct.UserApp;

final class RouteQueryLineClickListener implements View.OnClickListener{
    final MetroRouteQueryActivity activity;

    RouteQueryLineClickListener(MetroRouteQueryActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		UserApp.openActivity(activity, MetroLineQueryActivity.class, true, null);
	}
}
