/*
 * Exit-dialog button that only finishes the main activity and leaves bells, alerts and their
 * service as they are.
 */
package com.lorrazo.autotraffic.main;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {
	final ExitHelper exitHelper;

	ExitConfirmListener(ExitHelper exitHelper) {
		this.exitHelper = exitHelper;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		exitHelper.activity.finish();
	}
}
