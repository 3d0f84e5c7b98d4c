/*
 * Dismiss listener for the tweet dialog that turns game touch back on, reversing the lock set in
 * TwitterManager.tweet.
 */
package jp.gr.shift.android.magicarrows;

import android.content.DialogInterface;

final class TweetDismissListener implements DialogInterface.OnDismissListener {
	final TwitterManager session;
	
	TweetDismissListener(TwitterManager session) {
		this.session = session;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		GameManager.getInstance().getSurfaceView().setTouchEnabled(true);
	}
}
