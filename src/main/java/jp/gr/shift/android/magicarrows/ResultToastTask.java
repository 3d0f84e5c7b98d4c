/*
 * Shows a long toast centred on the screen with the fixed crash report result string, using the
 * given activity as its context. The same text appears whatever the outcome of the send.
 */
package jp.gr.shift.android.magicarrows;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

/**
 * 結果トーストタスククラス
 */
final class ResultToastTask implements Runnable {
	/** アクティビティ */
	private final Activity act;
	/** 親インスタンス */
	final CrashReportActivity activity;

	/**
	 * コンストラクタ
	 * @param instance 親インスタンス
	 * @param activity アクティビティ
	 */
	ResultToastTask(final CrashReportActivity instance, final Activity activity) {
		this.activity = instance;
		this.act = activity;
	}

	@Override
	public final void run() {
		// 結果を通知する
		final Toast toast = Toast.makeText(this.act, R.string.CrashReportResult, Toast.LENGTH_LONG);
		// The zero offsets leave the toast exactly at the centre.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
