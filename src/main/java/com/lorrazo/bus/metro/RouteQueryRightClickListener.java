/*
 * Click handler on MetroRouteQueryActivity that opens MetroGraphicViewActivity with a fixed title.
 */
package com.lorrazo.bus.metro;

import android.os.Bundle;
import android.view.View;

import com.lorrazo.ba.ct.UserApp;

final class RouteQueryRightClickListener implements View.OnClickListener{
    final MetroRouteQueryActivity activity;

    RouteQueryRightClickListener(MetroRouteQueryActivity activity){
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 打开当前城市的地铁线路图
		Bundle extras = new Bundle();
		extras.putString("title", "地铁线路图");
		// mapType "0" carries no station, unlike the "1" set by StationInfoRightClickListener.
		extras.putString("mapType", "0");
		UserApp.openActivity(activity, MetroGraphicViewActivity.class, false, extras);
	}
}
