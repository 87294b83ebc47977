// Stand-in for the Android support library's AppCompatActivity, which no reachable registry serves:
// a plain Activity, adding nothing.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}
