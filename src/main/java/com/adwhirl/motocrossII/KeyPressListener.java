/*
 * Turns touch pointers into arrow key presses. For each pointer that goes down or up, it asks the
 * activity for the control under that pointer, sets that control pressed or released, and sends
 * the matching arrow key down or up through dispatchArrowKey. It always returns true, so the view
 * keeps receiving the rest of the gesture.
 */
package com.adwhirl.motocrossII;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/** Set on the arrow buttons: a pointer going down or up presses or releases the button under it. */
class KeyPressListener implements View.OnTouchListener {

    final MainActivity activity;

    KeyPressListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int masked = event.getActionMasked();
        boolean down = masked == MotionEvent.ACTION_DOWN || masked == MotionEvent.ACTION_POINTER_DOWN;
        // Moves, cancels and all other actions are consumed, and no key is sent for them.
        if (!down && masked != MotionEvent.ACTION_UP && masked != MotionEvent.ACTION_POINTER_UP) {
            return true;
        }
        // getActionIndex picks the pointer whose state changed, so when a second finger goes down
        // only that finger's position is looked up. A null result means no button lies under it,
        // and nothing is pressed or sent.
        View control = MainActivity.findControlAt(activity, event.getActionIndex(), view, event);
        if (control != null) {
            control.setPressed(down);
            MainActivity.dispatchArrowKey(activity, control, down ? KeyEvent.ACTION_DOWN : KeyEvent.ACTION_UP);
        }
        return true;
    }
}
