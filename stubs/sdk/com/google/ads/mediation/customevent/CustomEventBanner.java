package com.google.ads.mediation.customevent;

import android.app.Activity;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;

/**
 * Stand-in for the ad SDK's mediation custom event (no registry serves that SDK): the SDK asks it
 * for a banner with the label and parameter set for it.
 */
public interface CustomEventBanner {
	void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label, String param, AdSize adSize, MediationAdRequest request);
}
