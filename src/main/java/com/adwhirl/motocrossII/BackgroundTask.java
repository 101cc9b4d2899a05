package com.adwhirl.motocrossII;

/**
 * Started by setupWebView while the loading dialog shows. The WebView belongs to the main thread,
 * so the game is started there, by a message to the activity's uiHandler.
 */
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
