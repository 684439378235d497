// Stand-in for the support library's AppCompatActivity, which no registry here serves: a plain
// Activity whose support action bar wraps the platform one.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    public ActionBar getSupportActionBar() {
        // Never null here, unlike the support library, which returns null without an action bar.
        return new ActionBar(getActionBar());
    }
}
