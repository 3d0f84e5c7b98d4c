/*
 * A cancel listener for the tweet input dialog that takes no action, so cancelling posts nothing.
 */
package jp.gr.shift.android.magicarrows;

import android.content.DialogInterface;

final class TweetCancelListener implements DialogInterface.OnCancelListener {
	final TwitterManager session;
	
	TweetCancelListener(TwitterManager session) {
		this.session = session;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		// キャンセル時は何もしない
	}
}
