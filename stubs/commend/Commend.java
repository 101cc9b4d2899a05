// Stand-in for an SDK's app-recommendation screen: a plain screen with a word, no apps listed.
package commend;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

public class Commend extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Recommended apps");
        setContentView(text);
        Log.i("Commend", "shown for " + getPackageName());
    }
}
