/*
 * Click handler bound to MetroRouteQueryActivity whose click does nothing.
 */
package com.lorrazo.bus.metro;

import android.view.View;

final class RouteQueryChangeClickListener implements View.OnClickListener{
    final MetroRouteQueryActivity activity;

    RouteQueryChangeClickListener(MetroRouteQueryActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 已在换乘页，无需跳转
	}
}
