/* Stand-in for the old support library's FragmentActivity: not the real class. Glide 3.7 names it
   in its overloads and in an instanceof check; the app's screens are AndroidX ones, so this type
   only has to exist. */
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
