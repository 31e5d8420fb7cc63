/*
 * Supplies the share helper with the metro line screen's content, reading fields the activity
 * fills in afterCtViewRefresh, so the values stay empty or default until that refresh runs, and
 * the description stays empty while the loader has no current data map.
 */
package com.lorrazo.bus.metro;

import com.lorrazo.bus.common.helpers.RequestHelper;

final class LineInfoShareCallback implements RequestHelper.ShareCallback{
    final MetroLineInfoActivity activity;
    LineInfoShareCallback(MetroLineInfoActivity activity){
    	this.activity = activity;
    }
	@Override
	public final String getTypeName(int type) {
		return "METROLINE";
	}

	@Override
	public final String getLineName(int type) {
		return activity.lineName;
	}

	@Override
	public final String getShareText(int type) {
		return activity.lineTitle + "\n" + activity.lineName + "\n" + activity.direction;
	}

	@Override
	public final String getDescription() {
		if(activity.cvDataLoader.getCurrentDataMap()==null)return "";
		return activity.buildLineDescription();
	}

	@Override
	public final int getStyle() {
		return 1;
	}

}
