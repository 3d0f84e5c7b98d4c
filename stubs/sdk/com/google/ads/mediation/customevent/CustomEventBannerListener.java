package com.google.ads.mediation.customevent;

import android.view.View;

/**
 * Stand-in for the ad SDK's custom event listener (no registry serves that SDK).
 */
public interface CustomEventBannerListener {
	void onReceivedAd(View view);
}
