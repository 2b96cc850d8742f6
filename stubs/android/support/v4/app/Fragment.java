/* Stand-in for the old support library's Fragment (not served): Glide 3.7.0 names it in
   Glide.with(...); the app has no such fragments (its fragments are AndroidX ones). */
package android.support.v4.app;

public class Fragment {
}
