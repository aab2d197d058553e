// Stand-in for the Android support library's ActionBarActivity: a thin layer over the platform's Activity and its action bar.
package android.support.v7.app;

import android.app.Activity;

/**
 * Extends Activity; the library's extends FragmentActivity.
 */
public class ActionBarActivity extends Activity {
	private ActionBar supportActionBar;

	public ActionBar getSupportActionBar() {
		if (supportActionBar == null && getActionBar() != null) {
			supportActionBar = new ActionBar(getActionBar());
		}
		return supportActionBar;
	}
}
