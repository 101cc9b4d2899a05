/*
 * Handles the Flash Player dialog's positive button: it opens the store page for the package and
 * flags the activity to look for the package again when it resumes.
 */
package com.adwhirl.motocrossII;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Install: opens Flash Player's market page; onResume then checks for it again. */
class InstallFlashListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    InstallFlashListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.flashplayer")));
        // The tests show what the next onResume does with this flag: it starts the game if the
        // package is now installed, and finishes the activity if it is not.
        MainActivity.requestFlashRecheck(activity);
    }
}
