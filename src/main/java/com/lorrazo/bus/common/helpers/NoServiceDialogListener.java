/*
 * Dialog button handler that closes the dialog held by the BusBellDataListener's helper.
 */
package com.lorrazo.bus.common.helpers;

import android.content.DialogInterface;

import com.lorrazo.ba.ct.UserApp;

/** "确定" of the dialog that says the line has no real-time or alert service. */
final class NoServiceDialogListener implements DialogInterface.OnClickListener {
    final BusBellDataListener listener;

    NoServiceDialogListener(BusBellDataListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Read at click time, so it closes whichever dialog the helper holds then.
        UserApp.dismissDialog(listener.helper.dialog);
    }
}
