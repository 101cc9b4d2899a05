/*
 * Passes each WebView touch to activity.touchListener as well, so a finger that starts on the page
 * can still press an arrow button beneath it. The page keeps handling the touch as usual.
 */
package com.adwhirl.motocrossII;

import android.view.MotionEvent;
import android.view.View;

/** Presses an arrow button for a pointer that lands on it while the touch belongs to the WebView. */
class WebTouchListener implements View.OnTouchListener {

    final MainActivity activity;

    WebTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.touchListener.onTouch(view, event);
        // The page gets the touch too.
        return false;
    }
}
