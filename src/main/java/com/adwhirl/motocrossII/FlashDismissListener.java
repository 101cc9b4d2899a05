/*
 * Handles the Flash Player dialog's negative button by finishing the activity at once, without
 * clearing the WebView or the windows as the exit path does.
 */
package com.adwhirl.motocrossII;

import android.content.DialogInterface;

/** Dismiss: the game cannot run without Flash Player, so the activity finishes. */
class FlashDismissListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    FlashDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
