/*
 * Launches the app under Robolectric the way a device launcher would, then waits for the game
 * start, which crosses from a background thread to the main looper. run prints what the started
 * app shows and then delivers a boot broadcast. The static helpers install the Flash Player
 * package, launch and wait, and list the window manager's views; MainActivityTest shares them.
 */
package com.adwhirl.motocrossII;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The start, as README.md tells: Robolectric hosts the app, as a device would. */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws InterruptedException {
        // Sends log output to the console, so the lines the SDK classes write during the run
        // appear beside the printed checks.
        ShadowLog.stream = System.out;
        MainActivity activity = launch(true).get();

        System.out.println("WebView shows: " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("loading dialog showing: " + activity.loadingDialog.isShowing());
        List<View> windows = windowViews(activity);
        System.out.println("left/right buttons floating: " + windows.contains(activity.sideControls));
        System.out.println("up/down buttons floating: " + windows.contains(activity.upButton.getRootView()));
        System.out.println("ad banner floating: " + windows.contains(activity.adView));
        System.out.println("ad popup showing: " + activity.adPopup.isShowing());

        System.out.println("delivering BOOT_COMPLETED");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper lets the boot receiver run, and its log lines print through
        // ShadowLog.stream.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers a PackageInfo that has only a package name with the shadow package manager, which
     * is where the activity's check looks.
     */
    static void installFlashPlayer() {
        PackageInfo flashPlayer = new PackageInfo();
        flashPlayer.packageName = "com.adobe.flashplayer";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(flashPlayer);
    }

    static ActivityController<MainActivity> launch(boolean withFlashPlayer) throws InterruptedException {
        if (withFlashPlayer) {
            installFlashPlayer();
        }
        Context app = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry. setup runs create, start,
        // postCreate, resume and visible, as a real launch would.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        waitForGame(controller.get());
        return controller;
    }

    // BackgroundTask runs on its own thread and posts to the main looper, which the test thread runs.
    static void waitForGame(MainActivity activity) throws InterruptedException {
        // 500 rounds of 10 ms cap the wait at about five seconds. adPopup is set only once
        // MessageHandler has run; if the start never comes, the loop simply ends after its count.
        for (int i = 0; i < 500 && activity.adPopup == null; i++) {
            Thread.sleep(10);
            // The sleep gives BackgroundTask's thread time to post. Idling then runs the posted
            // message on this thread, which owns the main looper here.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static List<View> windowViews(Context context) {
        // Lists every view the shadow window manager holds for this context, which is how the
        // tests see whether an overlay is floating.
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }
}
