/*
 * A thread whose only job is to post START_GAME to the activity's uiHandler, so that
 * MessageHandler does the page load and overlay setup on the main looper.
 */
package com.adwhirl.motocrossII;

/** Asks the main thread, which owns the WebView, to start the game. */
class BackgroundTask extends Thread {

    final MainActivity activity;

    BackgroundTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.uiHandler.sendEmptyMessage(MessageHandler.START_GAME);
    }
}
