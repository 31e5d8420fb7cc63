/*
 * Handles a tap on an ad-banner row. The click is reported first, so it is counted even when the
 * row carries no link.
 */
package com.lorrazo.autotraffic.main;

import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.common.helpers.AppViewHelper;

import java.util.Map;

/**
 * A click on the ad banner: logs the click, then opens the ad's CLICKURL.
 */
final class MainMapCallback implements AppViewHelper.OnAdClickListener {
	final MainIndexActivity activity;

	MainMapCallback(MainIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdClick(Map<String, Object> adRow) {
		activity.reportAdClick(adRow);
		String url = TypeUtil.toStr(adRow.get("CLICKURL"));
		// A missing CLICKURL becomes "" through toStr, so such rows are reported but open nothing.
		if (url.length() > 0)
			AppUrlManager.gotoURL(activity, null, url);
	}
}
