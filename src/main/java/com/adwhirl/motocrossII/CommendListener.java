/*
 * Handles the exit dialog's neutral button by handing off to activity.openCommend, which the tests
 * show starts the Commend activity.
 */
package com.adwhirl.motocrossII;

import android.content.DialogInterface;

/** The exit dialog's neutral button: opens the Commend screen. */
class CommendListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    CommendListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openCommend();
    }
}
