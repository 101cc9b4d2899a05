/*
 * Robolectric tests that launch MainActivity through Start, with or without the Flash Player
 * package installed, and drive it as a user would: lifecycle, menu items, hardware keys, the exit
 * and Flash dialogs, touches on the arrow buttons, and the boot broadcast. The checks read the
 * shadow window manager's view list, the shadow WebView's last URL, the intents that were started,
 * and the log lines the SDK classes write. exitStopped turns System.exit into an exception so the
 * JVM survives it. Swapping activity.webView for KeyRecorder captures the arrow keys.
 */
package com.adwhirl.motocrossII;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_NEUTRAL;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import commend.Commend;

import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by launch; every test calls launch before it touches either field.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    /**
     * Returns only after the game start has been waited for, so the overlays, loadingDialog and
     * adPopup can be read straight away.
     */
    void launch(boolean withFlashPlayer) throws InterruptedException {
        controller = Start.launch(withFlashPlayer);
        activity = controller.get();
    }

    @Test
    public void startLoadsTheGameAndFloatsTheControls() throws InterruptedException {
        launch(true);
        assertEquals(MessageHandler.GAME_URL, shadowOf(activity.webView).getLastLoadedUrl());
        assertFalse(activity.loadingDialog.isShowing());
        // containsAll is used, so any other windows in the list, such as the activity's own, do
        // not affect the check.
        assertTrue(Start.windowViews(activity).containsAll(floatingWindows()));
        assertTrue(activity.adPopup.isShowing());
        // The window's layout flags must include the FLAG_FULLSCREEN bit.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // After pause then resume, the last two MobclickAgent log lines must be onPause and then
        // onResume, in that order.
        controller.pause().resume();
        List<ShadowLog.LogItem> analytics = ShadowLog.getLogsForTag("MobclickAgent");
        assertTrue(analytics.get(analytics.size() - 2).msg.startsWith("onPause"));
        assertTrue(analytics.get(analytics.size() - 1).msg.startsWith("onResume"));
        controller.pause().stop().destroy();
        // Once the activity is destroyed, none of the three overlay windows may remain in the
        // window manager.
        assertTrue(Collections.disjoint(Start.windowViews(activity), floatingWindows()));
    }

    @Test
    public void menuExitRemovesEveryWindow() throws InterruptedException {
        launch(true);
        // The item with id 3 is exit; it reaches System.exit, so exitStopped turns the exit into
        // an exception.
        exitStopped(() -> shadowOf(activity).clickMenuItem(3));
        assertWindowsGone();
    }

    @Test
    public void menuSharesSearchesAndOpensCommend() throws InterruptedException {
        launch(true);
        ShadowActivity shadow = shadowOf(activity);
        // Items 0, 1 and 2, in order, send an SMS share, run a store search by package name, and
        // open the Commend screen.
        shadow.clickMenuItem(0);
        Intent sms = shadow.getNextStartedActivity();
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        // The SMS body must carry the package name with a space on each side.
        assertTrue(sms.getStringExtra("sms_body").contains(" com.adwhirl.motocrossII "));
        shadow.clickMenuItem(1);
        assertEquals("market://search?q=pname:com.adwhirl.motocrossII", shadow.getNextStartedActivity().getDataString());
        shadow.clickMenuItem(2);
        assertEquals(Commend.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void menuKeyRemovesTheAdBanner() throws InterruptedException {
        launch(true);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        // Only the banner window is checked; the control windows may stay.
        assertFalse(Start.windowViews(activity).contains(activity.adView));
    }

    @Test
    public void backKeyExitDialogClosesOpensCommendAndExits() throws InterruptedException {
        launch(true);
        // Each exitDialog call presses back again and takes the newest dialog, so every button is
        // tried on a freshly shown one.
        AlertDialog dialog = exitDialog();
        assertEquals(activity.getString(R.string.exit_message), shadowOf(dialog).getMessage());
        click(dialog, BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        click(exitDialog(), BUTTON_NEUTRAL);
        assertEquals(Commend.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        exitStopped(() -> click(exitDialog(), BUTTON_POSITIVE));
        assertWindowsGone();
        // The process ends through System.exit rather than finish(), so the activity is never
        // marked finishing.
        assertFalse(activity.isFinishing());
    }

    /**
     * Without the package, the Flash dialog appears and the game is not started. Installing the
     * package while paused lets the next resume start the game. waitForGame is needed again
     * because the start arrives from BackgroundTask's thread.
     */
    @Test
    public void withoutFlashPlayerInstallRechecksOnResume() throws InterruptedException {
        launch(false);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.flash_required_msg), shadowOf(dialog).getMessage());
        click(dialog, BUTTON_POSITIVE);
        assertEquals("market://details?id=com.adobe.flashplayer", shadowOf(activity).getNextStartedActivity().getDataString());
        controller.pause();
        Start.installFlashPlayer();
        controller.resume();
        Start.waitForGame(activity);
        assertEquals(MessageHandler.GAME_URL, shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void withoutFlashPlayerTheActivityFinishes() throws InterruptedException {
        launch(false);
        // In the first case, the store is opened but the package is never installed, so the next
        // resume finishes the activity.
        click((AlertDialog) ShadowAlertDialog.getLatestDialog(), BUTTON_POSITIVE);
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        // launch replaces controller and activity, so the second case starts on a fresh activity;
        // dismissing finishes it at once.
        launch(false);
        click((AlertDialog) ShadowAlertDialog.getLatestDialog(), BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void arrowButtonsSendTheirKeysToTheWebView() throws InterruptedException {
        launch(true);
        // page keeps the real WebView so it can receive touches, while activity.webView is
        // replaced so that the keys the activity sends land in KeyRecorder.
        WebView page = activity.webView;
        KeyRecorder keys = new KeyRecorder(activity);
        activity.webView = keys;
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[] {150, 300}));
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new float[] {150, 300}));
        // A touch at (150, 300) on the page, with no button under it, must send no key.
        assertTrue(keys.sent.isEmpty());

        // Pressing and releasing each button at its own center gives a down/up pair in this order:
        // left, right, up, down.
        for (View button : Arrays.asList(activity.leftButton, activity.rightButton, activity.upButton, activity.downButton)) {
            button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, at(button, button)));
            button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, at(button, button)));
        }
        // A second finger on the right button, delivered to the left button's window.
        View left = activity.leftButton;
        left.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, at(left, left)));
        // ACTION_POINTER_DOWN is 5 and the shift is 8, so the action is 5 | 256 = 261.
        // getActionIndex then returns 1, and the listener looks up the second pointer, which sits
        // on the right button.
        left.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                at(left, left), at(left, activity.rightButton)));
        // A touch that belongs to the WebView, over the down button.
        page.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, at(page, activity.downButton)));
        // 0 is down, 1 up; 21 DPAD_LEFT, 22 DPAD_RIGHT, 19 DPAD_UP, 20 DPAD_DOWN.
        assertEquals(Arrays.asList("0 21", "1 21", "0 22", "1 22", "0 19", "1 19", "0 20", "1 20", "0 21", "0 22", "0 20"), keys.sent);
    }

    @Test
    public void bootCompletedStartsBothPushSdks() {
        // The broadcast is delivered on the main looper, so the looper is idled. The Airpush and
        // SendDroid constructors each write one line under their own tag, so exactly one line per
        // tag means each was started once.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("Airpush").size());
        assertEquals(1, ShadowLog.getLogsForTag("SendDroid").size());
    }

    /**
     * Records every key sent to it as "action keycode" and consumes it.
     */
    static class KeyRecorder extends WebView {
        final List<String> sent = new ArrayList<>();

        KeyRecorder(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            sent.add(event.getAction() + " " + event.getKeyCode());
            return true;
        }
    }

    List<View> floatingWindows() {
        // The up/down panel has no field of its own, so it is found as the root view of upButton,
        // as AppCleaner finds it.
        return Arrays.asList(activity.sideControls, activity.upButton.getRootView(), activity.adView);
    }

    /**
     * Checks everything the exit path undoes: the three windows, the popup, and the WebView's
     * clearView.
     */
    void assertWindowsGone() {
        for (View window : floatingWindows()) {
            assertFalse(Start.windowViews(activity).contains(window));
        }
        assertFalse(activity.adPopup.isShowing());
        assertTrue(shadowOf(activity.webView).wasClearViewCalled());
    }

    AlertDialog exitDialog() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static void click(AlertDialog dialog, int button) {
        // AlertDialog delivers button clicks as messages, so the main looper is idled for the
        // handler and the dismiss to run.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // System.exit would end the test run, so it throws here instead.
    static void exitStopped(Runnable exit) {
        // checkPermission allows everything, so that setting the manager back to null and the rest
        // of the test keep working; only checkExit throws.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            exit.run();
            // Reached only if the action never called System.exit. fail throws AssertionError,
            // which the catch below does not swallow.
            fail("the process did not end");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
    }

    // The center of button, relative to the view that gets the touch.
    static float[] at(View view, View button) {
        int[] viewAt = new int[2];
        int[] buttonAt = new int[2];
        view.getLocationOnScreen(viewAt);
        button.getLocationOnScreen(buttonAt);
        // For example, a 100x80 button at screen (300, 600) and a view at (280, 560) give
        // (300-280+50, 600-560+40) = (70, 80). The halves use integer division.
        return new float[] {buttonAt[0] - viewAt[0] + button.getWidth() / 2, buttonAt[1] - viewAt[1] + button.getHeight() / 2};
    }

    /**
     * Builds one pointer per coordinate pair. Pointer ids are fixed at 0 and 1, so at most two
     * pairs fit. Times, meta state, device, edge flags, source and flags are all zero, and both
     * precisions are 1.
     */
    static MotionEvent touch(int action, float[]... pointers) {
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers.length];
        for (int i = 0; i < pointers.length; i++) {
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[i][0];
            coords[i].y = pointers[i][1];
        }
        return MotionEvent.obtain(0, 0, action, pointers.length, new int[] {0, 1}, coords, 0, 1, 1, 0, 0, 0, 0);
    }
}
