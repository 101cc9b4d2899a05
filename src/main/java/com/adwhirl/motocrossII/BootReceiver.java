/*
 * Each time this receiver gets a broadcast, it constructs an Airpush instance and a
 * com.senddroid.j instance with the receiving context, passing the package name to the latter.
 */
package com.adwhirl.motocrossII;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.airpush.android.Airpush;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new Airpush(context, "YOUR_AIRPUSH_APP_ID", "YOUR_AIRPUSH_API_KEY", false, true, true);
        new com.senddroid.j(context, "YOUR_SENDDROID_APP_ID", context.getPackageName(), true);
    }
}
