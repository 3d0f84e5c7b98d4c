/*
 * Handles the cancel button of the crash report dialog by passing the activity to
 * CrashReportActivity.markDialogShown. No report is sent on this path.
 */
package jp.gr.shift.android.magicarrows;

import android.content.DialogInterface;

/**
 * キャンセルクリック
 */
final class CrashReportCancelListener implements DialogInterface.OnClickListener {
	/** 親要素 */
	final CrashReportActivity activity;

	/**
	 * コンストラクタ
	 * @param instance 親インスタンス
	 */
	CrashReportCancelListener(final CrashReportActivity instance) {
		this.activity = instance;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// CrashReportDismissListener reads the activity's dialogShown flag to decide whether it
		// finishes the activity itself.
		CrashReportActivity.markDialogShown(this.activity);
	}
}
