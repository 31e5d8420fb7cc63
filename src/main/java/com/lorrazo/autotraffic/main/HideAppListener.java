/*
 * Exit-dialog button that keeps the process alive: moveTaskToBack(true) sends the whole task
 * behind other apps instead of finishing the activity.
 */
package com.lorrazo.autotraffic.main;

import android.content.DialogInterface;

/**
 * Sends the app to the background; the bells or alerts keep running.
 */
final class HideAppListener implements DialogInterface.OnClickListener {
	final ExitHelper exitHelper;

	HideAppListener(ExitHelper exitHelper) {
		this.exitHelper = exitHelper;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		exitHelper.activity.moveTaskToBack(true);
	}
}
