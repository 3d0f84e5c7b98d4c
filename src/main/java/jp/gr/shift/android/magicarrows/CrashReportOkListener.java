/*
 * OK button handler of the crash report dialog. It starts the report by passing the activity to
 * CrashReportActivity.sendReport.
 */
package jp.gr.shift.android.magicarrows;

import android.content.DialogInterface;

/**
 * OK クリック
 */
final class CrashReportOkListener implements DialogInterface.OnClickListener {
	/** 親インスタンス */
	final CrashReportActivity activity;

	/**
	 * コンストラクタ
	 * @param instance 親インスタンス
	 */
	CrashReportOkListener(final CrashReportActivity instance) {
		this.activity = instance;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		CrashReportActivity.sendReport(this.activity);
	}
}
