/*
 * Handles the positive button of the tweet dialog by reading the entered text and posting it.
 */
package jp.gr.shift.android.magicarrows;

import android.content.DialogInterface;

final class TweetPositiveListener implements DialogInterface.OnClickListener {
	final TwitterManager session;
	
	TweetPositiveListener(TwitterManager session) {
		this.session = session;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String tweet = GameManager.getInstance().getMessageHost().getInputText();
		// Posting needs the network, so it runs on a new background thread instead of the UI
		// thread.
		new Thread(new TweetPostTask(session, tweet)).start();
	}
}
