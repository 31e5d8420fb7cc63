/*
 * Copies the unread count from a loaded answer into a per-user setting, so each user id keeps its
 * own value.
 */
package com.lorrazo.autotraffic.main;

import com.lorrazo.ba.ct.TypeUtil;
import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

/**
 * Stores the unread-message count of the answer under APP_INFO.NEW_MSG_COUNT.&lt;user&gt;, where the
 * menu key reads it.
 */
final class NewMsgCountListener implements CtDataLoader.OnCtDataEvent {
	final MainIndexActivity activity;

	NewMsgCountListener(MainIndexActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onDataError(String message) {
		UserApp.log("new message count: " + message);
	}

	@Override
	public final void onDataLoaded(CtDataLoader loader) {
		UserApp app = UserApp.getInstance();
		// A missing NEW_MSG_COUNT is stored as "" and does not remove the key, because toStr never
		// returns null; after an error the stored count stays unchanged.
		app.setConfigValue("APP_INFO.NEW_MSG_COUNT." + app.getUserId(),
				TypeUtil.toStr(loader.getCurrentDataMap().get("NEW_MSG_COUNT")));
	}
}
