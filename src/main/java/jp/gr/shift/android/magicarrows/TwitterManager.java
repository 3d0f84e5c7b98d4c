/*
 * Holds the Twitter OAuth state for the game and drives linking and posting. The constructor
 * restores the authorized flag and tokens from private preferences, and always loads the consumer
 * credentials from native code. authorize requests a token and opens TwitterLogin with the
 * authorization URL; AccessTokenTask later completes the exchange and fills the fields shared
 * within the package. tweet opens an input dialog whose listeners post the entered text through
 * TweetPostTask.
 */
package jp.gr.shift.android.magicarrows;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

public final class TwitterManager {
	/**
	 * Written by AccessTokenTask once the access token is saved; read by tweet and authorize.
	 */
	boolean authorized = false;
	String consumerKey = "";
	String consumerSecret = "";
	String oauthToken = "";
	String oauthSecret = "";
	/**
	 * Set by authorize and used afterwards by AccessTokenTask together with requestToken.
	 */
	Twitter twitter = null;
	RequestToken requestToken = null;
	

	TwitterManager() {
		Logger.log("SEQ", "start");
		
		SharedPreferences pref = MainActivity.getInstance().getSharedPreferences(NativeManager.jniGetTwitterBackUpKey(), Context.MODE_PRIVATE);
		// Tokens are restored only when the saved flag is true; otherwise they stay empty strings.
		authorized = pref.getBoolean(NativeManager.jniGetTwitterBackUpKeyIsAuthorized(), false);
		if (authorized) {
			final String tokenKey = NativeManager.jniGetTwitterBackUpKeyOauthToken();
			final String secretKey = NativeManager.jniGetTwitterBackUpKeyOauthSecret();
			
			oauthToken = pref.getString(tokenKey, "");
			oauthSecret = pref.getString(secretKey, "");
		}
		consumerKey = NativeManager.jniGetTwitterConsumerKey();
		consumerSecret = NativeManager.jniGetTwitterConsumerSecret();
	}
	
	/**
	 * ネットワークが接続されているかを調べます。
	 * @return 有効なネットワークが接続されている場合は true、そうでない場合は false。
	 */
	public static boolean isNetworkAvailable() {
		// Only the static connectivity flag decides the result; the receiver getter's return value
		// is not used.
		GameManager.getInstance().getConnectivityReceiver();
		if (!ConnectivityActionReceiver.isNetworkConnected()) {
			// ネットワークに接続できていない
			MainActivity acti = MainActivity.getInstance();
			String text = acti.getString(R.string.TwitterNetworkOffline);
			GameManager.getInstance().getMessageHost().showToast(text);
			return false;
		}
		return true;
	}
	
	/**
	 * Twitter と連携しているかどうかを返します。
	 * @return Twitter と連携済みの場合は true、そうでない場合は false。
	 */
	public boolean isAuthorized() {
		Logger.log("SEQ", "start");
		return authorized;
	}
	
	/**
	 * Twitterに投稿するメッセージを入力するダイアログを表示します。
	 * @param args ダイアログに初期表示する文字列。
	 * @return メッセージダイアログが表示された場合は true、そうでない場合は false。
	 */
	public boolean tweet(String args) {
		// An empty token or secret counts as not linked even when the flag is true; in that case
		// no dialog is shown and the method returns false.
		if (!authorized || oauthToken.equals("") || oauthSecret.equals("")) {
			return false;
		}
		
		// ダイアログのリスナー
		DialogInterface.OnClickListener pl = new TweetPositiveListener(this);
		DialogInterface.OnClickListener nl = new TweetNegativeListener(this);
		DialogInterface.OnCancelListener cl = new TweetCancelListener(this);
		DialogInterface.OnDismissListener dl = new TweetDismissListener(this);
		
		// ダイアログ表示中はタッチ禁止にする
		GameManager.getInstance().getSurfaceView().setTouchEnabled(false);
		
		// editDialogはUIスレッドで実行
		Activity acti = MainActivity.getInstance();
		// 入力用のダイアログを表示する
		final String title = acti.getString(R.string.TweetEditTitle);
		DialogManager manager = GameManager.getInstance().getMessageHost();
		
		// The dialog's listeners re-enable touch when it is dismissed and start a post when the
		// positive button is pressed.
		acti.runOnUiThread(new InputDialogTask(manager, args, title, pl, nl, cl, dl));
		
		return true;
	}
	
	/**
	 * Twitter と連携するための処理を行います。
	 * このメソッド処理後は非同期により、新規アクティビティが起動されます。
	 * @return 常に false。
	 */
	public boolean authorize() {
		Logger.log("SEQ", "start");
		// Nothing happens when the device is offline (isNetworkAvailable has already shown a
		// toast) or when the session is already linked.
		if (isNetworkAvailable() && !authorized) {
			// Twitter にアクセス
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(consumerKey);
			builder.setOAuthConsumerSecret(consumerSecret);
			twitter = new TwitterFactory(builder.build()).getInstance();
			// リクエストトークン取得
			String callbackUrl = NativeManager.jniGetTwitterCallBackURL();
			// Cleared first, so a failed request leaves it null and leads to the failure toast
			// below.
			requestToken = null;
			try {
				requestToken = twitter.getOAuthRequestToken(callbackUrl);
			} catch (TwitterException e) {
				Logger.logError("Twitter", e.toString());
			}
			if (requestToken == null) {
				// リクエストトークンの取得ができなかった時
				MainActivity acti = MainActivity.getInstance();
				String text = acti.getString(R.string.TwitterAccessFailed);
				GameManager.getInstance().getMessageHost().showToast(text);
				
			} else {
				// インテントにTwitterのログイン用URLを渡す
				String urlKey = NativeManager.jniGetTwitterAuthURL();
				Intent intent = new Intent(MainActivity.getInstance(), TwitterLogin.class);
				// The intent extra key must match the one TwitterLogin reads.
				intent.putExtra(urlKey, requestToken.getAuthorizationURL());
				// The request code marks this login when the result returns to the main activity.
				MainActivity.getInstance().startActivityForResult(intent, MainActivity.REQUEST_TWITTER_LOGIN);
			}
		}
		
		// Always returns false; the outcome of the login arrives later through the activity
		// result.
		return false;
	}
}
