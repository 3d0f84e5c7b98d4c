/*
 * Exchanges the pending request token and the verifier carried in a callback intent for an access
 * token. It then saves the token, its secret and an authorized flag in private preferences and
 * copies them onto the shared TwitterManager session. The session's twitter client and
 * requestToken must already be set, which TwitterManager.authorize does, before run is called. A
 * TwitterException is only logged and leaves the session unchanged.
 */
package jp.gr.shift.android.magicarrows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

final class AccessTokenTask implements Runnable {
	final TwitterManager session;
	private final Intent intent;
	
	AccessTokenTask(TwitterManager session, Intent callback) {
		this.session = session;
		this.intent = callback;
	}
	
	@Override
	public void run() {
		try {
			// The verifier's extra key comes from native code, so the callback intent must store
			// the verifier under that same key.
			final String verifier = NativeManager.jniGetTwitterOauthVerifierSearchKey();
			AccessToken accessToken = session.twitter.getOAuthAccessToken(session.requestToken, intent.getExtras().getString(verifier));
			Activity acti = MainActivity.getInstance();
			SharedPreferences.Editor editPref = acti.getSharedPreferences(NativeManager.jniGetTwitterBackUpKey(), Context.MODE_PRIVATE).edit();
			String tokenKey = NativeManager.jniGetTwitterBackUpKeyOauthToken();
			String tokenSecretKey = NativeManager.jniGetTwitterBackUpKeyOauthSecret();
			String authorizedKey = NativeManager.jniGetTwitterBackUpKeyIsAuthorized();
			// アクセストークン保存
			editPref.putString(tokenKey, accessToken.getToken());
			editPref.putString(tokenSecretKey, accessToken.getTokenSecret());
			editPref.putBoolean(authorizedKey, true);
			// The values are committed before the session fields change, so a later TwitterManager
			// constructor restores the same state from these keys.
			editPref.commit();
			// フィールドも設定
			session.oauthToken = accessToken.getToken();
			session.oauthSecret = accessToken.getTokenSecret();
			session.authorized = true;
		
		} catch (TwitterException e) {
			Logger.logError("Twitter", e.toString());
		}
	}
}
