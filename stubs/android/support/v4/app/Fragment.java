/* Stand-in for android.support.v4.app.Fragment of the old support library: not the real library;
   Glide 3.7 names it in its with(...) overloads, so it must exist for calls to Glide.with to compile.
   No class of the app extends it. */
package android.support.v4.app;

public class Fragment {
}
