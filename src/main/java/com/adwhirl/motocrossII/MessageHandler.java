/*
 * Starts the game on the main looper. For any message it loads the bundled game page, dismisses
 * the loading dialog, adds the control and ad overlays, and shows the ad popup.
 */
package com.adwhirl.motocrossII;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Starts the game on the main thread once BackgroundTask asks for it. */
class MessageHandler extends Handler {

    static final int START_GAME = 0;
    static final String GAME_URL = "file:///android_asset/game.html";

    final MainActivity activity;

    MessageHandler(MainActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    /**
     * msg.what is not checked, so any message sent here starts the game; START_GAME is the only
     * one BackgroundTask sends.
     */
    @Override
    public void handleMessage(Message msg) {
        activity.webView.loadUrl(GAME_URL);
        activity.loadingDialog.dismiss();
        MainActivity.addControlOverlays(activity);
        MainActivity.addAdOverlay(activity);
        // Start.waitForGame stops polling once adPopup is set, so this last step is what the tests
        // wait for.
        MainActivity.showAdPopup(activity);
    }
}
