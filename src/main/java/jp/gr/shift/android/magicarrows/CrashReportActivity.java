/*
 * Asks whether to send the crash saved on the previous run, and sends it off the UI thread.
 * onCreate builds a single dialog, and each of its OK, Cancel and dismiss listeners receives this
 * activity. sendReport gathers the saved log and date into form pairs and starts a
 * CrashReportSender thread with them. onSendSuccess and onSendFailure post their toasts with
 * runOnUiThread, so they may be called from that thread. markDialogShown clears the crash flag so
 * that MainActivity stops asking.
 */
package jp.gr.shift.android.magicarrows;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * クラッシュレポート送信確認アクティビティ
 */
public final class CrashReportActivity extends Activity {
	/** 送信を始めたか (true なら閉じても終了しない) */
	boolean dialogShown = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.CrashReportTitle);
		builder.setMessage(R.string.CrashReportMessage);
		builder.setPositiveButton(R.string.OK, new CrashReportOkListener(this));
		builder.setNegativeButton(R.string.Cancel, new CrashReportCancelListener(this));
		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new CrashReportDismissListener(this));
		dialog.show();
	}

	/**
	 * 保存されたクラッシュ情報を別スレッドで送信する
	 * @param activity 親インスタンス
	 */
	static void sendReport(final CrashReportActivity activity) {
		activity.dialogShown = true;
		final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
		final String crashLog = NativeManager.jniGetCrashReportCrashLogKey();
		final String crashDate = NativeManager.jniGetCrashReportCrashDateKey();
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		// A missing entry is sent as an empty string rather than left out, so both pairs are
		// always present.
		params.add(new BasicNameValuePair(crashLog, sp.getString(crashLog, "")));
		params.add(new BasicNameValuePair(crashDate, sp.getString(crashDate, "")));
		// The send runs on its own thread because Android forbids network access on the main
		// thread.
		new Thread(new CrashReportSender(activity, params)).start();
	}

	static void onSendSuccess(final CrashReportActivity activity) {
		activity.runOnUiThread(new ResultToastTask(activity, activity));
	}

	static void onSendFailure(final CrashReportActivity activity) {
		activity.runOnUiThread(new CrashReportErrorToast(activity, activity));
	}

	/**
	 * クラッシュフラグを消し、次回から尋ねないようにする
	 * @param activity 親インスタンス
	 */
	static void markDialogShown(final CrashReportActivity activity) {
		// commit writes synchronously, so the flag is already false in storage when the call
		// returns.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putBoolean(NativeManager.jniGetCrashReportIsCrashKey(), false).commit();
	}
}
