/*
 * Forwards each message straight to the matching android.util.Log level (debug, info, warning,
 * error). isDebug only reports the fixed DEBUG constant.
 */
package jp.gr.shift.android.magicarrows;

import android.util.Log;

/**
 * ログ出力クラス
 * android.util.Log に出力する
 */
public final class Logger {
	/** デバッグ有効フラグ */
	private static final boolean DEBUG = false;

	/**
	 * デバッグ有効か判定する
	 * @return デバッグ有効なら true
	 */
	public static boolean isDebug() {
		return DEBUG;
	}

	public static void log(final String tag, final String message) {
		Log.d(tag, message);
	}

	public static void info(final String tag, final String message) {
		Log.i(tag, message);
	}

	public static void warning(final String tag, final String message) {
		Log.w(tag, message);
	}

	public static void logError(final String tag, final String message) {
		Log.e(tag, message);
	}
}
