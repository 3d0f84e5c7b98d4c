/*
 * Owns an optional bottom banner. When the native side enables ads, it builds a fallback image
 * button that opens a web page and an ad view that starts hidden, and AdBannerListener switches
 * between them as loads succeed or fail. Callers attach both views with showAd, allow loading with
 * enableLoad, then call loadAd. After destroy, showAd, loadAd and showButton do nothing and
 * getAdHeight returns 0.
 */
package jp.gr.shift.android.magicarrows;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public final class AdBannerManager {
	/**
	 * Package-private so the listeners can reach the views; both stay null when ads are off.
	 */
	AdView adView = null;
	ImageButton adButton = null;
	private AdRequest adRequest = null;
	private boolean loadEnabled = false;

	/**
	 * Fixed height reported by getAdHeight; 0 is reported instead whenever no ad view exists.
	 */
	private int adHeight = 50;

	AdBannerManager() {
		if (NativeManager.jniIsAdUse()) {
			adButton = new ImageButton(MainActivity.getInstance());
			adButton.setBackgroundResource(R.drawable.shift_320x50);
			adButton.setOnClickListener(new ShiftWebClickListener(this));
			adButton.setVisibility(View.VISIBLE);
			adView = new AdView(MainActivity.getInstance(), AdSize.b,
					NativeManager.jniGetFCSystemID());
			adView.setVisibility(View.GONE);
			adRequest = new AdRequest();
			adView.setAdListener(new AdBannerListener(this));
		}
	}

	public final void destroy() {
		if (adView != null) {
			adView.setAdListener(null);
		}
		adView = null;
		adButton = null;
		adRequest = null;
		loadEnabled = false;
	}

	public final void showAd() {
		if (NativeManager.jniIsAdUse() && adView != null) {
			final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL);
			// Both views get the same bottom-centred params, and the listener keeps only one of
			// them visible.
			GameManager.getInstance().addView(adButton, params);
			GameManager.getInstance().addView(adView, params);
		}
	}

	public final void enableLoad() {
		this.loadEnabled = true;
	}

	/**
	 * Loads only after enableLoad and while the network is up; loadEnabled is never cleared here,
	 * so later calls keep loading.
	 */
	public final void loadAd() {
		if (NativeManager.jniIsAdUse() && this.loadEnabled
				&& this.adView != null && this.adRequest != null
				&& GameManager.getInstance() != null
				&& GameManager.getInstance().getConnectivityReceiver() != null) {
			if (ConnectivityActionReceiver.isNetworkConnected()) {
				this.adView.loadAd(this.adRequest);
			}
		}
	}

	public final void showButton() {
		// adView and adButton are created and cleared together, so this check also guards
		// adButton.
		if (this.adView != null) {
			adButton.setVisibility(View.VISIBLE);
			adView.setVisibility(View.GONE);
		}
	}

	public final int getAdHeight() {
		if (NativeManager.jniIsAdUse() && this.adView != null) {
			return adHeight;
		} else {
			return 0;
		}
	}
}
