/* Stand-in for the old support library's FragmentActivity (not served): Glide 3.7.0 names it in
   Glide.with(...); the app's screens are AndroidX activities, so Glide takes its Activity path. */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
