package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner view (no registry serves that SDK). A load tells the listener
 * later, on the main looper, that an ad was received; no ad network is asked.
 */
public class AdView extends View {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		handler.post(() -> {
			if (listener != null) {
				listener.a();
			}
		});
	}

	/** Stops loading: a received ad that has not been reported yet is dropped. */
	public void b() {
		handler.removeCallbacksAndMessages(null);
	}
}
