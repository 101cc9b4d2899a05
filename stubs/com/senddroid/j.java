// Stand-in for the SendDroid push-ad SDK (its obfuscated class name kept): logs that it was started.
package com.senddroid;

import android.content.Context;
import android.util.Log;

public class j {

    public j(Context context, String appId, String packageName, boolean flag) {
        Log.i("SendDroid", "started for " + appId + " in " + packageName);
    }
}
