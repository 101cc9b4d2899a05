// Stand-in for the Airpush push-ad SDK: logs that it was started, and does nothing more.
package com.airpush.android;

import android.content.Context;
import android.util.Log;

public class Airpush {

    public Airpush(Context context, String appId, String apiKey, boolean... flags) {
        Log.i("Airpush", "started for " + appId);
    }
}
