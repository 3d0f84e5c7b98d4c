/*
 * Checks crash capture and the report flow on the next start against a local CrashReportServer,
 * which is started before each test and stopped after it. Some tests check that CrashReporter
 * saves the crash flag, log and date in the default preferences. Others seed those entries with
 * saveCrash and drive CrashReportActivity through answer, checking the toast, the reports the
 * server received and whether the flag was cleared.
 */
package jp.gr.shift.android.magicarrows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.gr.shift.android.magicarrows.host.CrashReportServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 16 and 17: crash capture, and the report sent on the next start. */
public class CrashReportTest extends AppTestBase {
	/**
	 * The test application's default preferences, the same store the app reads, so tests can seed
	 * and inspect the crash entries directly.
	 */
	private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	private CrashReportServer server;

	@Before
	public void startServer() throws Exception {
		server = CrashReportServer.start();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void anUncaughtExceptionIsSavedAndHandedOn() throws Exception {
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		// Installed before launch, which replaces the default handler with a CrashReporter; the
		// last assertion shows the reporter still passes the exception on to this earlier handler.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
		launch();
		final Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		thread.start();
		// join returns only after the thread has died, by which time the handler has run, so the
		// preferences can be checked at once.
		thread.join();
		assertTrue(preferences.getBoolean("crash", false));
		// The log begins with the exception's toString: the class name, then the message.
		assertTrue(preferences.getString("crash_log", "").startsWith("java.lang.IllegalStateException: boom"));
		assertFalse(preferences.getString("crash_date", "").isEmpty());
		assertEquals("boom", handedOn.get(0).getMessage());
	}

	@Test
	public void theEnginesReportIsSavedAndEndsTheApp() {
		launch();
		// A report with message io and code 3 is saved as "io (3)" and also finishes the main
		// activity.
		CrashReporter.saveCrashReport("io", 3);
		assertTrue(preferences.getBoolean("crash", false));
		assertEquals("io (3)", preferences.getString("crash_log", ""));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theNextStartAsksAndOkSendsTheReport() {
		saveCrash();
		launch();
		// launch found the crash flag set, so MainActivity started CrashReportActivity for a
		// result.
		final Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(CrashReportActivity.class.getName(), asked.getComponent().getClassName());
		final CrashReportActivity report = answer(asked, DialogInterface.BUTTON_POSITIVE);
		// The send happens on another thread, so the test waits for the report activity to finish
		// and then idles so the posted toast shows.
		waitFor(report::isFinishing);
		idle(0);
		assertEquals(activity.getString(R.string.CrashReportResult), ShadowToast.getTextOfLatestToast());
		// The server got exactly one report, whose two fields are the seeded log and date.
		assertEquals(List.of(Map.of("crash_log", "trace", "crash_date", "today")), server.reports);
		assertFalse(preferences.getBoolean("crash", true));
	}

	@Test
	public void withTheServerDownOkShowsTheErrorAndStillClearsTheFlag() {
		// With the server already stopped the send fails and the error toast appears, yet the flag
		// is still cleared.
		server.stop();
		saveCrash();
		// An empty intent is enough, because the activity reads everything it needs from
		// preferences.
		final CrashReportActivity report = answer(new Intent(), DialogInterface.BUTTON_POSITIVE);
		waitFor(report::isFinishing);
		idle(0);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.CrashReportError), ShadowToast.getTextOfLatestToast());
		assertFalse(preferences.getBoolean("crash", true));
	}

	@Test
	public void cancelSendsNothingAndClearsTheFlag() {
		saveCrash();
		final CrashReportActivity report = answer(new Intent(), DialogInterface.BUTTON_NEGATIVE);
		// Cancel finishes at once, without waiting on any thread.
		assertTrue(report.isFinishing());
		assertTrue(server.reports.isEmpty());
		assertFalse(preferences.getBoolean("crash", true));
	}

	@Test
	public void backOnlyClosesTheDialogAndFinishes() {
		saveCrash();
		final CrashReportActivity report = Robolectric.buildActivity(CrashReportActivity.class).setup().get();
		// Cancelling the dialog, as back does, closes it without either button, so the activity
		// finishes but the crash flag stays set and the question is asked again on the next start.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle(0);
		assertTrue(report.isFinishing());
		assertTrue(preferences.getBoolean("crash", false));
	}

	private void saveCrash() {
		// commit makes the entries visible before the activity under test reads them.
		preferences.edit().putBoolean("crash", true).putString("crash_log", "trace").putString("crash_date", "today").commit();
	}

	/** Starts the crash report screen and presses one of its dialog's buttons. */
	private static CrashReportActivity answer(final Intent intent, final int button) {
		final CrashReportActivity report = Robolectric.buildActivity(CrashReportActivity.class, intent).setup().get();
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// getButton returns a button only once the dialog is shown, which setup has already done
		// through onCreate.
		dialog.getButton(button).performClick();
		idle(0);
		return report;
	}
}
