/*
 * Removes the two floating control windows, the ad banner and the ad popup in one call, which the
 * exit dialog makes before it ends the process.
 */
package com.adwhirl.motocrossII;

import android.content.Context;
import android.view.WindowManager;

/** Takes down the windows the activity floats over the screen. */
class AppCleaner {

    final MainActivity activity;

    AppCleaner(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * WindowManager.removeView throws if a view is not attached, so this expects both control
     * windows to be up when it runs.
     */
    void release() {
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.removeView(activity.sideControls);
        // The up/down panel has no field of its own: it is the root of the up button's window.
        wm.removeView(activity.upButton.getRootView());
        activity.removeAdView();
        activity.adPopup.dismiss();
    }
}
