/*
 * Toggles the AdBannerManager's banner: the no-argument a() shows the ad view and hides the
 * fallback button, and the error callback restores the button and asks the manager to load again.
 */
package jp.gr.shift.android.magicarrows;

import android.view.View;

import com.google.ads.AdListener;
import com.google.ads.AdRequest.ErrorCode;

final class AdBannerListener implements AdListener {
	final AdBannerManager owner;

	AdBannerListener(final AdBannerManager owner) {
		this.owner = owner;
	}

	@Override
	public final void a() {
		this.owner.adView.setVisibility(View.VISIBLE);
		this.owner.adButton.setVisibility(View.GONE);
	}

	@Override
	public final void b() {
	}

	@Override
	public final void c() {
	}

	@Override
	public final void d() {
	}

	@Override
	public final void a(ErrorCode errorCode) {
		// loadAd re-checks the load flag and connectivity itself, so a failed load retries only
		// while both still allow it.
		owner.adButton.setVisibility(View.VISIBLE);
		owner.adView.setVisibility(View.GONE);
		owner.adView.b();
		owner.loadAd();
	}
}
