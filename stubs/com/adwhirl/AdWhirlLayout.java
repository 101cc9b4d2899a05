// Stand-in for the AdWhirl ad banner SDK: a small solid block with the word "Ad", no ads fetched.
package com.adwhirl;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

public class AdWhirlLayout extends TextView {

    public AdWhirlLayout(Activity activity, String sdkKey) {
        super(activity);
        setText("Ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.YELLOW);
        setPadding(24, 8, 24, 8);
        Log.i("AdWhirl", "banner for " + sdkKey);
    }
}
