/*
 * Checks how AdBannerManager switches between its ad view and its fallback button. The tests
 * follow network changes sent as connectivity broadcasts, a failed ad load, and the button's page
 * link. The last test checks that the mediation event OPGetSystem answers only the label and
 * parameter pair it expects. Each test first launches the app through AppTestBase and keeps the
 * manager it returns.
 */
package jp.gr.shift.android.magicarrows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

import java.util.ArrayList;
import java.util.List;

import jp.Adlantis.Android.AdlantisView;

import org.junit.Before;
import org.junit.Test;

/** Jobs 12 and 13: network state, the ad banner and its button, the mediation custom event. */
public class AdBannerTest extends AppTestBase {
	private AdBannerManager ads;

	@Before
	public void setUp() {
		ads = launch().getAdBannerManager();
	}

	@Test
	public void offlineShowsTheButtonAndOnlineLoadsTheAd() {
		// Right after launch the ad view is already visible, matching a connected network.
		assertEquals(View.VISIBLE, ads.adView.getVisibility());
		setOnline(false);
		assertEquals(View.VISIBLE, ads.adButton.getVisibility());
		assertEquals(View.GONE, ads.adView.getVisibility());
		// While offline, opening a page starts no activity at all.
		WebUrlLauncher.openUrl("http://127.0.0.1/page");
		assertNull(shadowOf(activity).getNextStartedActivity());

		setOnline(true);
		assertEquals(View.VISIBLE, ads.adView.getVisibility());
		assertEquals(View.GONE, ads.adButton.getVisibility());
		WebUrlLauncher.openUrl("http://127.0.0.1/page");
		// Online, the same call starts an ACTION_VIEW activity for the exact URL.
		final Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/page", view.getDataString());
	}

	@Test
	public void anErrorFallsBackToTheButtonAndLoadsAgain() {
		// The listener is handed the NO_FILL error code directly, without any real ad request.
		new AdBannerListener(ads).a(AdRequest.ErrorCode.NO_FILL);
		assertEquals(View.VISIBLE, ads.adButton.getVisibility());
		assertEquals(View.GONE, ads.adView.getVisibility());
		// The ad view comes back only after the main looper runs its pending tasks, so the reload
		// is posted rather than done at once.
		idle(0);
		assertEquals(View.VISIBLE, ads.adView.getVisibility());
		assertEquals(View.GONE, ads.adButton.getVisibility());
	}

	@Test
	public void theButtonOpensTheMakersPage() {
		ads.showButton();
		ads.adButton.performClick();
		assertEquals("http://127.0.0.1/", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void theCustomEventAnswersOnlyAMatchingRequestWithAnAdlantisView() {
		final List<View> answered = new ArrayList<View>();
		final OPGetSystem event = new OPGetSystem();
		// A request whose label or parameter differs from the expected pair gets no answer; both
		// must match.
		event.requestBannerAd(answered::add, activity, "op-label-0", "other", AdSize.b, new MediationAdRequest());
		event.requestBannerAd(answered::add, activity, "other", "op-param-0", AdSize.b, new MediationAdRequest());
		assertTrue(answered.isEmpty());
		event.requestBannerAd(answered::add, activity, "op-label-0", "op-param-0", AdSize.b, new MediationAdRequest());
		assertTrue(answered.get(0) instanceof AdlantisView);
		final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)answered.get(0).getLayoutParams();
		// The answered view is laid out at 320 by 50, at the bottom centre of its frame.
		assertEquals(320, lp.width);
		assertEquals(50, lp.height);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER, lp.gravity);
	}
}
