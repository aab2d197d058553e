// Stand-in for the Android support library's WakefulBroadcastReceiver: a thin layer over the platform's BroadcastReceiver and Context.startService (no wake lock is held).
package android.support.v4.content;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public abstract class WakefulBroadcastReceiver extends BroadcastReceiver {
	private static final String EXTRA_WAKEFUL = "wakeful_broadcast_receiver";

	public static ComponentName startWakefulService(Context context, Intent intent) {
		intent.putExtra(EXTRA_WAKEFUL, true);
		return context.startService(intent);
	}

	/**
	 * Only reads the extra; the support library also releases the wake lock it took.
	 */
	public static boolean completeWakefulIntent(Intent intent) {
		return intent != null && intent.getBooleanExtra(EXTRA_WAKEFUL, false);
	}
}
