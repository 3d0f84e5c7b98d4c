/*
 * Shows a long, screen-centred toast with the crash-report error text on the given activity.
 */
package jp.gr.shift.android.magicarrows;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

final class CrashReportErrorToast implements Runnable {
	final CrashReportActivity crashReportActivity;
	private final Activity activity;
	
	CrashReportErrorToast(final CrashReportActivity crashReportActivity, final Activity activity) {
		this.crashReportActivity = crashReportActivity;
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// Toast.makeText needs a thread with a Looper, so run must execute on one such as the UI
		// thread.
		final Toast toast = Toast.makeText(this.activity, R.string.CrashReportError, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
