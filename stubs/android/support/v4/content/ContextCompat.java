// Stand-in for the support library's ContextCompat (see AppCompatActivity beside it). Only the
// members the app calls.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    /** Asks the context whether this process holds the permission. */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
