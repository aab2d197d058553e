// Stand-in for the Android support library's Fragment: a thin layer over the platform's android.app.Fragment (it lives in the activity's platform FragmentManager).
package android.support.v4.app;

/**
 * Extends the platform Fragment, unlike the support library's, which extends Object.
 */
public class Fragment extends android.app.Fragment {
}
