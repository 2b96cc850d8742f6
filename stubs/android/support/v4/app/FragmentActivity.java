/* Stand-in for android.support.v4.app.FragmentActivity of the old support library: not the real
   library; Glide 3.7 names it in its with(...) overloads and tests contexts against it
   (instanceof), so it must exist to compile and run. No activity of the app extends it. */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
