/*
 * A fullscreen activity shows a WebView and first checks that the com.adobe.flashplayer package is
 * installed. If it is missing, the activity offers a dialog and defers setup until onResume finds
 * the package after requestFlashRecheck has set flashRecheckNeeded. Floating arrow buttons and
 * AdWhirl ads are added straight to the WindowManager as separate windows. Touches on the buttons
 * are turned into DPAD key events for the web view through findControlAt and dispatchArrowKey. The
 * static helpers take the activity and write its package-private fields (floatingViews,
 * touchX/touchY, adView, adPopup), so other classes in the package can share that state.
 */
package com.adwhirl.motocrossII;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.adwhirl.AdWhirlLayout;
import com.airpush.android.Airpush;
import com.mobclick.android.MobclickAgent;

import commend.Commend;

import java.util.ArrayList;

public class MainActivity extends Activity {

    /**
     * Built and shown at half opacity by setupWebView.
     */
    AlertDialog loadingDialog;
    WebView webView;

    Button leftButton;
    Button rightButton;
    Button upButton;
    Button downButton;

    View sideControls;
    View bottomBar;
    public PopupWindow adPopup;
    /**
     * Set by requestFlashRecheck; onResume repeats the Flash check while it is true and clears it
     * only after a successful setup.
     */
    boolean flashRecheckNeeded = false;
    AdWhirlLayout adView;
    View overlay;
    /**
     * Used both in the SMS share text and in the market search URL.
     */
    String appPackage = "com.adwhirl.motocrossII";

    /**
     * Raw list of the four control buttons, filled in the order left, right, up, down by
     * addControlOverlays and scanned by findControlAt, so elements must be cast back to View.
     */
    ArrayList floatingViews = new ArrayList();

    /**
     * Menu item ids, also used as the items' display order; the share item uses the literal id 0.
     */
    final int menuMarket = 1;
    final int menuCommend = 2;
    final int menuExit = 3;

    AppCleaner appCleaner;
    Handler uiHandler = new MessageHandler(this);

    int mode = 0;
    /**
     * Screen coordinates of the pointer most recently tested by findControlAt.
     */
    int touchX,touchY;

    int gestureState = 0;
    ArrayList listenerList = new ArrayList();
    ArrayList overlayList = new ArrayList();

    /**
     * One listener instance is shared by all four arrow buttons.
     */
    View.OnTouchListener touchListener = new KeyPressListener(this);

    // Returns the last control button whose screen bounds contain the given pointer, or null.
    static View findControlAt(MainActivity activity, int pointerIndex, View view, MotionEvent event) {
        View found = null;
        int[] location = new int[2];
        // Adding the view's screen origin turns the pointer's view-relative position into screen
        // coordinates, so it can be compared with each button's screen location; the same array is
        // then reused for every candidate.
        view.getLocationOnScreen(location);
        activity.touchX = (int) event.getX(pointerIndex) + location[0];
        activity.touchY = (int) event.getY(pointerIndex) + location[1];
        for (int index = 0; index < activity.floatingViews.size(); index++) {
            View candidate = (View) activity.floatingViews.get(index);
            candidate.getLocationOnScreen(location);
            // Bounds are inclusive and the loop does not stop at a match, so a point on a shared
            // edge picks the later button. Example: view at screen (0,100) and pointer at (30,20)
            // give touch (30,120); a 50x40 button at (10,110) contains it because 10<=30<=60 and
            // 110<=120<=150.
            if (activity.touchX >= location[0] && activity.touchX <= location[0] + candidate.getWidth()
                    && activity.touchY >= location[1] && activity.touchY <= location[1] + candidate.getHeight()) {
                found = candidate;
            }
        }
        return found;
    }

    /**
     * Reached from onCreate when Flash is present, or from onResume after a successful recheck;
     * each call creates a new AppCleaner, loading dialog, BackgroundTask and touch listener.
     */
    private void setupWebView() {
        webView.getSettings().setPluginsEnabled(true);
        // LOAD_NO_CACHE makes the web view ignore its cache and load content from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        appCleaner = new AppCleaner(this);

        View loadingView = LayoutInflater.from(this).inflate(R.layout.loading, null);
        loadingDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(loadingView)
                .create();

        // The window attributes exist only after create() builds the dialog, and alpha 0.5 makes
        // the whole dialog window half transparent.
        WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
        lp.alpha = 0.5F;
        loadingDialog.getWindow().setAttributes(lp);
        loadingDialog.show();

        new BackgroundTask(this).start();
        webView.setOnTouchListener(new WebTouchListener(this));
        MobclickAgent.onError(this);
        MobclickAgent.updateOnlineConfig(this);
    }

    /**
     * Puts a new AdWhirl layout in a popup pinned to the bottom-right corner and stores the popup
     * in adPopup, which onDestroy checks.
     */
    static void showAdPopup(MainActivity activity) {
        activity.overlay = activity.getLayoutInflater().inflate(R.layout.main, null);
        AdWhirlLayout adLayout = new AdWhirlLayout(activity, "YOUR_ADWHIRL_SDK_KEY");
        // false makes the popup non-focusable. The inflated overlay serves only as the anchor
        // for showAtLocation.
        activity.adPopup = new PopupWindow(adLayout, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
        activity.adPopup.showAtLocation(activity.overlay, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
    }

    // Forwards a press (action 0) or release (action 1) of an on-screen arrow button to the web view.
    static void dispatchArrowKey(MainActivity activity, View view, int action) {
        // The case ids are the ones addControlOverlays uses to look up the left, right, up and
        // down buttons, so each button maps to its own DPAD key. Other action values, such as 2,
        // and unknown ids send nothing.
        switch (view.getId()) {
            case 2131099652:
                if (action == KeyEvent.ACTION_UP) {
                    activity.webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
                }
                if (action == KeyEvent.ACTION_DOWN) {
                    activity.webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
                }
                break;
            case 2131099653:
                if (action == KeyEvent.ACTION_UP) {
                    activity.webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
                }
                if (action == KeyEvent.ACTION_DOWN) {
                    activity.webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
                }
                break;
            case 2131099659:
                if (action == KeyEvent.ACTION_UP) {
                    activity.webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP));
                }
                if (action == KeyEvent.ACTION_DOWN) {
                    activity.webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
                }
                break;
            case 2131099660:
                if (action == KeyEvent.ACTION_UP) {
                    activity.webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
                }
                if (action == KeyEvent.ACTION_DOWN) {
                    activity.webView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
                }
                break;
            default:
                break;
        }
    }

    final void removeAdView() {
        // WindowManager.removeView throws for a view that is not attached. After removal adView
        // stays non-null but is no longer shown, so a repeated call is skipped.
        if (adView != null && adView.isShown()) {
            WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeView(adView);
        }
    }

    final void openCommend() {
        startActivity(new Intent(this, Commend.class));
    }

    static void requestFlashRecheck(MainActivity activity) {
        activity.flashRecheckNeeded = true;
    }

    /**
     * Adds a new AdWhirl layout as its own window at the bottom centre with 0.8 alpha, starting
     * from a copy of the activity window's attributes.
     */
    static void addAdOverlay(MainActivity activity) {
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
        attributes.copyFrom(activity.getWindow().getAttributes());
        attributes.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Not focusable, so key events still go to the activity; not touch modal, so touches
        // outside the overlay pass to the windows behind it.
        attributes.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.alpha = 0.8F;
        attributes.format = PixelFormat.RGBA_8888;
        attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        activity.adView = new AdWhirlLayout(activity, "YOUR_ADWHIRL_SDK_KEY");
        wm.addView(activity.adView, attributes);
    }

    // Adds the left/right buttons at the bottom left and the up/down buttons at the right edge.
    static void addControlOverlays(MainActivity activity) {
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams attributes = new WindowManager.LayoutParams();
        attributes.copyFrom(activity.getWindow().getAttributes());
        attributes.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        attributes.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.format = PixelFormat.RGBA_8888;
        attributes.gravity = Gravity.BOTTOM | Gravity.LEFT;
        attributes.x = 0;
        // With BOTTOM gravity, y = 70 lifts the window 70 px above the bottom edge.
        attributes.y = 70;
        activity.sideControls = activity.getLayoutInflater().inflate(2130903042, null);
        activity.leftButton = (Button) activity.sideControls.findViewById(2131099652);
        activity.rightButton = (Button) activity.sideControls.findViewById(2131099653);
        activity.leftButton.setOnTouchListener(activity.touchListener);
        activity.rightButton.setOnTouchListener(activity.touchListener);
        wm.addView(activity.sideControls, attributes);
        View verticalControls = activity.getLayoutInflater().inflate(2130903046, null);
        activity.upButton = (Button) verticalControls.findViewById(2131099659);
        activity.downButton = (Button) verticalControls.findViewById(2131099660);
        activity.upButton.setOnTouchListener(activity.touchListener);
        activity.downButton.setOnTouchListener(activity.touchListener);
        // Gravity is still BOTTOM|LEFT, so this x puts the up/down window's left edge 64 px from
        // the right edge: on a 480 px wide display, x = 416.
        attributes.x = activity.getWindowManager().getDefaultDisplay().getWidth() - 64;
        attributes.y = 70;
        wm.addView(verticalControls, attributes);
        // The buttons are listed only after both windows are added, and in this order, which
        // decides which button wins an edge tie in findControlAt.
        activity.floatingViews.add(activity.leftButton);
        activity.floatingViews.add(activity.rightButton);
        activity.floatingViews.add(activity.upButton);
        activity.floatingViews.add(activity.downButton);
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Fullscreen is requested before setContentView installs the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        webView = (WebView) findViewById(R.id.web_view);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // The ad SDKs are started before the Flash check, so they run even when Flash is missing.
        new Airpush(getApplicationContext(), "YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY", false, true, true);
        new com.senddroid.j(this, "YOUR_SENDDROID_APP_ID", getPackageName(), false);

        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that exception is the only test for Flash.
            getPackageManager().getPackageInfo("com.adobe.flashplayer", 0);
        } catch (PackageManager.NameNotFoundException e) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.flash_required_msg)
                    .setPositiveButton(R.string.install, new InstallFlashListener(this))
                    .setNegativeButton(R.string.dismiss, new FlashDismissListener(this))
                    .create()
                    .show();
            // Returning here skips setupWebView, so appCleaner stays null until a later successful
            // recheck; the exit menu item guards against that.
            return;
        }
        setupWebView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 0, 0, R.string.exit);
        menu.add(0, menuMarket, menuMarket, R.string.good);
        menu.add(0, menuCommend, menuCommend, R.string.send);
        menu.add(0, menuExit, menuExit, R.string.exit1);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // BACK is always consumed (the method returns true) and shows a dialog instead of
        // finishing.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            new AlertDialog.Builder(this)
                    .setMessage(R.string.exit_message)
                    .setPositiveButton(R.string.good, new ExitConfirmListener(this))
                    .setNeutralButton(R.string.send, new CommendListener(this))
                    .setNegativeButton(R.string.exit1, new CancelExitListener(this))
                    .create()
                    .show();
        }else {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                // The bottom ad window is removed before the default handling of MENU runs.
                removeAdView();
            }
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                // Item 0 opens an SMS compose screen prefilled with a message that names the
                // package.
                String message = "Hi, here I found a good application, you can download it by searching " + appPackage + " on google market. ";
                Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                smsIntent.putExtra("sms_body", message);
                smsIntent.setType("vnd.android-dir/mms-sms");
                startActivity(smsIntent);
                break;
            case menuMarket:
                String url = "market://search?q=pname:" + appPackage;
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(i);
                break;
            case menuCommend:
                openCommend();
                break;
            case menuExit:
                // The page is cleared and the cleaner released before System.exit ends the whole
                // process, so the break and the super call below are not reached for this item.
                webView.clearView();
                if (appCleaner != null) {
                    appCleaner.release();
                }
                System.exit(0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        // On success the deferred setup runs and the flag is cleared; if Flash is still missing
        // the activity finishes.
        if(flashRecheckNeeded){
            try{
                getPackageManager().getPackageInfo("com.adobe.flashplayer", 0);
                setupWebView();
                flashRecheckNeeded = false;
            }catch(PackageManager.NameNotFoundException e){
                finish();
            }
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // adPopup is set last, once every overlay is up.
        if (adPopup != null) {
            appCleaner.release();
        }
        super.onDestroy();
    }
}
