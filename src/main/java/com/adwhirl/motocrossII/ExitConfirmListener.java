/*
 * Handles the exit dialog's positive button: it clears the WebView, removes the floating windows
 * through appCleaner when one exists, then ends the whole process.
 */
package com.adwhirl.motocrossII;

import android.content.DialogInterface;

/** The exit dialog's positive button: exits as the menu's exit item does. */
class ExitConfirmListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ExitConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.webView.clearView();
        if (activity.appCleaner != null) {
            activity.appCleaner.release();
        }
        // The process ends without finish() being called, which is why the exit test still sees
        // isFinishing() as false.
        System.exit(0);
    }
}
