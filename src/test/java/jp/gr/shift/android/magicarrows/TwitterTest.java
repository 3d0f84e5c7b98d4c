/*
 * Tests Twitter sign-in, the TwitterLogin WebView and tweeting against TwitterServer on loopback.
 * The server is started once per JVM and shared, so setUp clears what it recorded. signIn drives
 * the OAuth flow: authorize() starts TwitterLogin for a result, the test fetches the authorization
 * page to get its redirect, and feeds that callback URL to the WebViewClient. It then hands the
 * login result back to the main activity and waits for the access token.
 */
package jp.gr.shift.android.magicarrows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.List;

import jp.gr.shift.android.magicarrows.host.TwitterServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 and 15: Twitter sign-in and tweeting, against the stand-in Twitter server. */
public class TwitterTest extends AppTestBase {
	/**
	 * The one instance TwitterServer.get() returns, shared by every test.
	 */
	private TwitterServer twitter;
	private GameManager game;

	@Before
	public void setUp() throws Exception {
		twitter = TwitterServer.get();
		// Without clearing, a status posted in an earlier test would make the server answer 403
		// duplicate here.
		twitter.statuses.clear();
		twitter.postedWith.clear();
		game = launch();
	}

	@Test
	public void signInSavesTheAccessToken() throws Exception {
		signIn();
		// A fresh manager reloads the saved token from the "twitter" preferences under "token";
		// the server issues access tokens as "access-" plus its serial.
		final TwitterManager later = new TwitterManager();
		assertTrue(later.isAuthorized());
		assertTrue(later.oauthToken.startsWith("access-"));
		assertEquals(later.oauthToken, activity.getSharedPreferences("twitter", Context.MODE_PRIVATE).getString("token", ""));
	}

	@Test
	public void signInNeedsTheNetworkAndARequestToken() throws Exception {
		setOnline(false);
		game.getTwitterManager().authorize();
		idle(0);
		// Offline, authorize() shows the offline toast and starts nothing.
		assertEquals(activity.getString(R.string.TwitterNetworkOffline), ShadowToast.getTextOfLatestToast());

		// With the request token URL on a closed port, as if the server were down.
		setOnline(true);
		final String requestTokenURL = System.getProperty("twitter4j.oauth.requestTokenURL");
		// Port 0 yields a free port; closing it leaves nothing listening, so the request-token
		// call is refused.
		final ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("twitter4j.oauth.requestTokenURL", "http://127.0.0.1:" + closed.getLocalPort() + "/");
		try {
			game.getTwitterManager().authorize();
		} finally {
			// Restored in finally so later tests still reach the server.
			System.setProperty("twitter4j.oauth.requestTokenURL", requestTokenURL);
		}
		idle(0);
		assertEquals(activity.getString(R.string.TwitterAccessFailed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aCallbackWithoutItsParametersClosesTheLoginWithNoResult() {
		// about:blank keeps the WebView from loading a real page.
		final TwitterLogin login = Robolectric.buildActivity(TwitterLogin.class, new Intent().putExtra("auth_url", "about:blank")).setup().get();
		final WebView view = login.findViewById(R.id.twitterlogin);
		// A URL outside the callback scheme is left to the WebView (false).
		assertFalse(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/other"));
		// A callback without oauth_token and oauth_verifier ends the login with RESULT_CANCELED.
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "magicarrows://twitter?denied=x"));
		assertTrue(login.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(login).getResultCode());
	}

	@Test
	public void tweetPostsTheTextAndAFailureReopensTheDialog() throws Exception {
		final TwitterManager session = signIn();
		// tweet() returns true when signed in and opens the input dialog with the text filled in.
		assertTrue(session.tweet("hello"));
		idle(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("hello", game.getMessageHost().getInputText());
		assertEquals(7, game.getMessageHost().inputText.getMinLines());
		// The 140-character limit is the first input filter.
		assertEquals(140, ((InputFilter.LengthFilter)game.getMessageHost().inputText.getFilters()[0]).getMax());
		// Touches stay away from the engine while the dialog is open.
		assertTouchReachesEngine(game, false);
		game.getMessageHost().inputText.setText("hello from the game");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTouchReachesEngine(game, true);
		// Posting runs off the main thread, so waitFor polls until the success toast shows.
		waitFor(() -> activity.getString(R.string.TweetSuccess).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of("hello from the game"), twitter.statuses);
		// postedWith records the oauth_token the status was signed with.
		assertEquals(session.oauthToken, twitter.postedWith.get(0));

		// The server refuses a duplicate: the failure shows its code and the dialog comes back.
		session.tweet("hello from the game");
		idle(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.TweetFailed)));
		// The toast joins TweetFailed, the HTTP status and the server's message; the dialog
		// reopens with the text kept.
		assertEquals(activity.getString(R.string.TweetFailed) + "\nERROR(403) Status is a duplicate.", ShadowToast.getTextOfLatestToast());
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("hello from the game", game.getMessageHost().getInputText());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		// Cancelling closes the dialog and sends touches to the engine again.
		assertTouchReachesEngine(game, true);
	}

	@Test
	public void tweetShowsNothingWhenNotSignedIn() {
		// Not signed in, tweet() returns false and opens no dialog.
		assertFalse(game.getTwitterManager().tweet("hello"));
		idle(0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Signs in as a user would: the login page, the callback, the access token. */
	private TwitterManager signIn() throws Exception {
		final TwitterManager session = game.getTwitterManager();
		// False while not yet authorized; the call starts TwitterLogin with request code 1.
		assertFalse(session.authorize());
		final ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(1, started.requestCode);
		final TwitterLogin login = Robolectric.buildActivity(TwitterLogin.class, started.intent).setup().get();
		final WebView view = login.findViewById(R.id.twitterlogin);
		final String page = started.intent.getStringExtra("auth_url");
		assertEquals(page, shadowOf(view).getLastLoadedUrl());

		// The login page signs the user in and sends the browser on to the callback.
		final HttpURLConnection connection = (HttpURLConnection)new URL(page).openConnection();
		// With redirects off, the 302 from the authorize page is read here rather than followed;
		// its Location is the callback with oauth_token and oauth_verifier.
		connection.setInstanceFollowRedirects(false);
		final String callback = connection.getHeaderField("Location");
		assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, callback));
		assertTrue(login.isFinishing());

		// Delivers the login result to the main activity; the access-token exchange runs
		// asynchronously, hence waitFor.
		shadowOf(activity).receiveResult(started.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		waitFor(session::isAuthorized);
		return session;
	}
}
