/*
 * Handles the exit dialog's negative button by only dismissing the dialog; the activity passed in
 * is not kept.
 */
package com.adwhirl.motocrossII;

import android.content.DialogInterface;

/** The exit dialog's negative button: closes the dialog and the game goes on. */
class CancelExitListener implements DialogInterface.OnClickListener {

    CancelExitListener(MainActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
