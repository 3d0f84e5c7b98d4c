/*
 * Records crash details in the default shared preferences under three keys supplied by native
 * code: a crash flag, a log text and a date string. The static saveCrashReport stores a formatted
 * message and asks the main activity to exit. As an uncaught-exception handler, the instance
 * stores the full stack trace and then passes the exception on to the handler that was installed
 * when the reporter was built.
 */
package jp.gr.shift.android.magicarrows;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.Date;

public final class CrashReporter implements java.lang.Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler = null;
	/**
	 * Static so that saveCrashReport can use it, which means a CrashReporter must have been
	 * constructed before saveCrashReport is called.
	 */
	private static Context context = null; 

	/**
	 * コンストラクタです。
	 * @param context 親となるコンテキストを指定します。
	 */
	public CrashReporter(Context context) {
		CrashReporter.context = null;
		this.defaultHandler = null;
		
		CrashReporter.context = context;
		// Captures whichever handler is installed at construction time, so the platform's usual
		// crash handling still runs after the report is saved.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}
	
	/**
	 * クラッシュ情報を保存し、アプリの終了を要求します。
	 * @param text 保存するメッセージ。
	 * @param code メッセージに付加するコード。
	 */
	public static void saveCrashReport(String text, int code) {
		// For example, text "Out of memory" with code 3 is stored as "Out of memory (3)".
		String exception = String.format("%s (%d)", text, code);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Date nowDate = Calendar.getInstance().getTime();
		String crashKey = NativeManager.jniGetCrashReportIsCrashKey();
		String crashDate = NativeManager.jniGetCrashReportCrashDateKey();
		String crashLog = NativeManager.jniGetCrashReportCrashLogKey();
		
		// Each value goes through its own editor and its own synchronous commit, so each write
		// reaches storage before the next one starts.
		sp.edit().putBoolean(crashKey, true).commit();
		sp.edit().putString(crashLog, exception).commit();
		sp.edit().putString(crashDate, nowDate.toString()).commit();
		MainActivity.getInstance().requestExit();
	}

	/**
	 * ハンドルされない例外の情報を保存し、既定のハンドラに渡します。
	 * @param thread 例外を送出したスレッドを指定します。
	 * @param e 例外オブジェクトを指定します。
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		// Renders the whole stack trace into a string so it can be stored as one preference value.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		e.printStackTrace(pw);
		String exception = sw.toString();
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Date nowDate = Calendar.getInstance().getTime();
		String crashKey = NativeManager.jniGetCrashReportIsCrashKey();
		String crashDate = NativeManager.jniGetCrashReportCrashDateKey();
		String crashLog = NativeManager.jniGetCrashReportCrashLogKey();
		
		sp.edit().putBoolean(crashKey, true).commit();
		sp.edit().putString(crashLog, exception).commit();
		sp.edit().putString(crashDate, nowDate.toString()).commit();
		
		defaultHandler.uncaughtException(thread, e);
	}
}
