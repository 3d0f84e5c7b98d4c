/*
 * When the crash report dialog is dismissed, finishes the activity with RESULT_OK unless its
 * dialogShown flag is set. If the flag is set, the activity stays open here.
 */
package jp.gr.shift.android.magicarrows;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * ダイアログが閉じられたイベントリスナ
 */
final class CrashReportDismissListener implements DialogInterface.OnDismissListener {
	/** 親インスタンス */
	final CrashReportActivity activity;

	/**
	 * コンストラクタ
	 * @param instance 親インスタンス
	 */
	CrashReportDismissListener(final CrashReportActivity instance) {
		this.activity = instance;
	}

	@Override
	public final void onDismiss(final DialogInterface dialog) {
		if (!this.activity.dialogShown) {
			// 終了を通知する
			this.activity.setResult(Activity.RESULT_OK);
			// setResult comes before finish so the result is delivered to the caller.
			this.activity.finish();
		}
	}
}
