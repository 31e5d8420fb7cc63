/*
 * Takes the main screen's tag URLs whose type parameter names one of the four bus panels and
 * switches to that panel in place; returning false passes every other URL on.
 */
package com.lorrazo.autotraffic.main;

import com.lorrazo.ba.ct.UrlEncoder;
import com.lorrazo.ba.ctact.CtActEnvHelper;

/**
 * Tag URLs of the main layout: the tab items switch the panel, other URLs go on to AppUrlManager.
 */
final class MainUrlExecListener implements CtActEnvHelper.OnTagUrlListener {
	final MainIndexActivity activity;

	MainUrlExecListener(MainIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTagUrl(String url) {
		String tabType = UrlEncoder.getUrlParam(url, "type");
		if ("rtbus".equals(tabType) || "buschange".equals(tabType) || "busline".equals(tabType)
				|| "busstation".equals(tabType)) {
			// A missing type gives null and falls through to false; for a matching type the footer
			// is hidden before the switch.
			activity.hideFooter();
			activity.switchTab(url);
			return true;
		}
		return false;
	}
}
