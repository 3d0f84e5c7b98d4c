/*
 * Posts the crash report data as a UTF-8 URL-encoded form to the URL that native code supplies. It
 * then tells the crash report activity whether the post succeeded, marks its dialog as shown and
 * finishes it with RESULT_OK. As a Runnable it can run away from the UI thread.
 */
package jp.gr.shift.android.magicarrows;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

import android.app.Activity;

/**
 * クラッシュレポートセンダータスク
 */
final class CrashReportSender implements Runnable {
	/** 送信データ */
	private final List<NameValuePair> params;
	/** 親インスタンス */
	final CrashReportActivity activity;

	/**
	 * コンストラクタ
	 * @param instance 親インスタンス
	 * @param sendParam 送信データ
	 */
	CrashReportSender(final CrashReportActivity instance, final List<NameValuePair> sendParam) {
		this.activity = instance;
		this.params = sendParam;
	}

	/**
	 * 送信する
	 */
	@Override
	public final void run() {
		try {
			final String urlStr = NativeManager.jniGetCrashReportURL();

			final HttpPost post = new HttpPost(urlStr);
			// UTF-8 encoding keeps non-ASCII parameter values intact in the form body.
			final HttpEntity entity = new UrlEncodedFormEntity(this.params, "UTF-8");
			post.setEntity(entity);

			final HttpClient httpClient = new DefaultHttpClient();
			// The response is not inspected, so any reply, whatever its status code, takes the
			// success path; only an IOException takes the failure path.
			httpClient.execute(post);

			CrashReportActivity.onSendSuccess(this.activity);
		} catch (final IOException e) {
			Logger.warning("DEBUG", e.toString());

			CrashReportActivity.onSendFailure(this.activity);
		}

		// Runs after either callback, so the activity is marked and finished whether or not
		// sending worked.
		CrashReportActivity.markDialogShown(this.activity);

		// 報告が終わったことを通知
		this.activity.setResult(Activity.RESULT_OK);
		this.activity.finish();
	}
}
