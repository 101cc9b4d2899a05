// Stand-in for the Mobclick analytics SDK: each call logs its name and the app's package, nothing is sent.
package com.mobclick.android;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onError(Context context) {
        log("onError", context);
    }

    public static void updateOnlineConfig(Context context) {
        log("updateOnlineConfig", context);
    }

    public static void onResume(Context context) {
        log("onResume", context);
    }

    public static void onPause(Context context) {
        log("onPause", context);
    }

    private static void log(String call, Context context) {
        Log.i("MobclickAgent", call + " for " + context.getPackageName());
    }
}
