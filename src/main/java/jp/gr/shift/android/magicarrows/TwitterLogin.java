/*
 * Shows the Twitter authorization page in a WebView whose navigation is handled by
 * TwitterWebViewClient. The page URL comes from the launching intent's extras under a key supplied
 * by native code.
 */
package jp.gr.shift.android.magicarrows;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class TwitterLogin extends Activity {
	/**
	 * アクティビティ初期化時の処理です。
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitterlogin);
		
		WebView wv = findViewById(R.id.twitterlogin);
		wv.setWebViewClient(new TwitterWebViewClient(this));
		
		// URL読み込み
		Bundle extras = getIntent().getExtras();
		// TwitterManager.authorize stores the URL under this same native key.
		wv.loadUrl(extras.getString(NativeManager.jniGetTwitterAuthURL()));
		
		// JavaScript有効
		WebSettings settings = wv.getSettings();
		settings.setJavaScriptEnabled(true);
	}
}
