/*
 * Supplies the transfer detail's share data to RequestHelper. The type argument is never read, so
 * every type gets type name BUSCHANGE, the title start→end taken from planData, and the screen's
 * summaryText as share text, with an empty description and style 1.
 */
package com.lorrazo.bus.buschange;

import com.lorrazo.bus.common.helpers.RequestHelper;

final class DetailRequestCallback implements RequestHelper.ShareCallback {
	final BusChangeDetailActivity activity;

	DetailRequestCallback(BusChangeDetailActivity activity) {
		this.activity = activity;
	}

	public String getTypeName(int type) {
		return "BUSCHANGE";
	}

	public String getLineName(int type) {
		return activity.planData.get("start") + "→" + activity.planData.get("end");
	}

	public String getShareText(int type) {
		return activity.summaryText;
	}

	public String getDescription() {
		return "";
	}

	public int getStyle() {
		return 1;
	}
}
