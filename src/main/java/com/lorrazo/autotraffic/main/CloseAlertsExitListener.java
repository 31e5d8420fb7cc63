/*
 * Exit-dialog button that switches off every enabled reminder before finishing the main activity.
 * The setting decides which store is edited: "1" edits the bell list, saves it and stops
 * BusBellService, "2" edits and saves the arrival-alert list, and any other value, including null,
 * goes straight to finish.
 */
package com.lorrazo.autotraffic.main;

import android.content.DialogInterface;
import android.content.Intent;

import com.lorrazo.ba.ct.UserApp;
import com.lorrazo.bus.busbell.BellStore;
import com.lorrazo.bus.busbell.BusBellService;

import java.util.List;
import java.util.Map;

/**
 * Turns off the active bells (or arrival alerts, per APP_SETTINGS.ENABLE_BUS_BELL), then exits.
 */
final class CloseAlertsExitListener implements DialogInterface.OnClickListener {
	final ExitHelper exitHelper;

	CloseAlertsExitListener(ExitHelper exitHelper) {
		this.exitHelper = exitHelper;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		MainIndexActivity activity = exitHelper.activity;
		String bellType = UserApp.getInstance().getConfigValue("APP_SETTINGS.ENABLE_BUS_BELL");
		if ("1".equals(bellType)) {
			// The maps are changed in place, so the save call has to come after disable.
			disable(BellStore.loadBells());
			BellStore.save();
			activity.stopService(new Intent(activity, BusBellService.class));
		} else if ("2".equals(bellType)) {
			disable(com.lorrazo.bus.arrive_alert.BellStore.loadBells(activity));
			com.lorrazo.bus.arrive_alert.BellStore.saveBells(activity);
		}
		activity.finish();
	}

	/**
	 * Only values equal to the String "1" become "0"; other values, such as an Integer 1, stay as
	 * they are.
	 */
	private static void disable(List<Map<String, Object>> bells) {
		for (Map<String, Object> bell : bells) {
			if ("1".equals(bell.get("enabled")))
				bell.put("enabled", "0");
		}
	}
}
