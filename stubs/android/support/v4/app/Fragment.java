/* Stand-in for the old support library's Fragment: not the real class. Glide 3.7 names it in its
   overloads; the app's fragments are AndroidX ones, so this type only has to exist. */
package android.support.v4.app;

public class Fragment {
}
