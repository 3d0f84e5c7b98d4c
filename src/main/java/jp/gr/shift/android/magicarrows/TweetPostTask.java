/*
 * Posts a tweet on a background thread. It builds a fresh Twitter client from the session's stored
 * access token and consumer credentials. If posting fails, it logs the error and calls
 * session.tweet with the same text to reopen the input dialog. A toast reports success or failure
 * in every case.
 */
package jp.gr.shift.android.magicarrows;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.conf.ConfigurationBuilder;

final class TweetPostTask implements Runnable {
	final TwitterManager session;
	private final String tweetText;
	
	TweetPostTask(TwitterManager session, String text) {
		this.session = session;
		this.tweetText = text;
	}

	@Override
	public void run() {
		DialogManager dialogManager = null;
		String message = "";
		final MainActivity acti = MainActivity.getInstance();
		
		// 投稿をツイッターに送信する
		try {
			ConfigurationBuilder builder = new ConfigurationBuilder();
			// The client uses the token fields that AccessTokenTask or the TwitterManager
			// constructor stored on the session.
			builder.setOAuthAccessToken(session.oauthToken);
			builder.setOAuthAccessTokenSecret(session.oauthSecret);
			builder.setOAuthConsumerKey(session.consumerKey);
			builder.setOAuthConsumerSecret(session.consumerSecret);
			TwitterFactory factory = new TwitterFactory(builder.build());
			Twitter twitter = factory.getInstance();
			// ツイート投稿
			twitter.updateStatus(tweetText);
			message = acti.getString(R.string.TweetSuccess);
		
		} catch (TwitterException e) {
			Logger.logError("Twitter", "TwitterException : " + e.toString());
			// For example, with status code 403, the toast shows the failure text followed by a
			// new line, "ERROR(403) " and the API's error message.
			message = acti.getString(R.string.TweetFailed) + "\nERROR(" + e.getStatusCode() + ") " + e.getErrorMessage();
			// 投稿ダイアログを再表示
			session.tweet(tweetText);
			
		} catch (NullPointerException e) {
			Logger.logError("Twitter", "NullPointerException : " + e.toString());
			message = acti.getString(R.string.TweetFailed);
			// 投稿ダイアログを再表示
			session.tweet(tweetText);
		}
		// showToast posts to the UI thread, so calling it from this worker thread is allowed.
		dialogManager = GameManager.getInstance().getMessageHost();
		dialogManager.showToast(message);
	}
}
