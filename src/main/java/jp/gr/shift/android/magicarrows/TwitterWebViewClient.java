/*
 * Watches URL loads in the Twitter login web view for the callback URL that native code supplies.
 * On a match it reads the token and verifier from the query string and stores them in the login
 * activity's intent, under key names that native code also supplies. It then finishes the activity
 * with RESULT_OK. With fewer than two query parameters it finishes without setting a result. Any
 * other URL loads normally.
 */
package jp.gr.shift.android.magicarrows;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Twitter WebView クライアントクラス
 */
public final class TwitterWebViewClient extends WebViewClient {

	/** ログインアクティビティ */
	final TwitterLogin loginActivity;

	/**
	 * コンストラクタ
	 * @param loginActivity ログインアクティビティ
	 */
	public TwitterWebViewClient(final TwitterLogin loginActivity) {
		this.loginActivity = loginActivity;
	}

	/**
	 * URL が呼び出された
	 * @param view Web ビュー
	 * @param url 呼び出す URL
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		final boolean result;

		if (url == null) {
			result = false;
		} else if (view == null) {
			result = false;
		} else if (url.startsWith(NativeManager.jniGetTwitterCallBackURL())) {
			// Takes the text after the first '?' and splits it on '&'; for example "cb?a=1&b=2"
			// gives ["a=1", "b=2"].
			final String[] params = url.split("\\?")[1].split("&");
			final int NEED_ARGS_CNT = 2;
			// Fewer than two parameters: the activity closes without a result.
			if (NEED_ARGS_CNT > params.length) {
				loginActivity.finish();
				result = true;
			} else {
				String oauthToken = "";
				String oauthVerifier = "";
				final String oauthTokenSearchKey = NativeManager.jniGetTwitterOauthTokenSearchKey();
				final String oauthVerifierSearchKey = NativeManager.jniGetTwitterOauthVerifierSearchKey();
				// Either key may come first, and only the first two parameters are examined; a key
				// that is not found leaves its value empty.
				if (params[0].startsWith(oauthTokenSearchKey)) {
					// The value is the text after the first '=', up to any second '='.
					oauthToken = params[0].split("=")[1];
				} else if (params[1].startsWith(oauthTokenSearchKey)) {
					oauthToken = params[1].split("=")[1];
				}
				if (params[0].startsWith(oauthVerifierSearchKey)) {
					oauthVerifier = params[0].split("=")[1];
				} else if (params[1].startsWith(oauthVerifierSearchKey)) {
					oauthVerifier = params[1].split("=")[1];
				}
				final Intent intent = loginActivity.getIntent();
				intent.putExtra(oauthTokenSearchKey, oauthToken);
				intent.putExtra(oauthVerifierSearchKey, oauthVerifier);
				loginActivity.setResult(Activity.RESULT_OK, intent);
				loginActivity.finish();
				result = true;
			}
		} else {
			result = false;
		}

		// True stops the web view from loading the URL; false lets it load.
		return result;
	}
}
