// Stand-in for the support library's AppCompatActivity (appcompat-v7 cannot load here: its
// android.arch.lifecycle dependencies are not served). Only the members the app calls.
package android.support.v7.app;

import android.app.ActionBar;
import android.app.Activity;

public class AppCompatActivity extends Activity {
    /** The window's own action bar, from the app's theme. */
    public ActionBar getSupportActionBar() {
        // Framework ActionBar here; the support library returns its own ActionBar type.
        return getActionBar();
    }
}
