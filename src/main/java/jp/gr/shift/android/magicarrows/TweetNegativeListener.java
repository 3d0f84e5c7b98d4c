/*
 * Click handler for the tweet dialog's negative button that takes no action beyond the dialog
 * closing.
 */
package jp.gr.shift.android.magicarrows;

import android.content.DialogInterface;

final class TweetNegativeListener implements DialogInterface.OnClickListener {
	final TwitterManager session;
	
	TweetNegativeListener(TwitterManager session) {
		this.session = session;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 特に何もせずに閉じる
	}
}
