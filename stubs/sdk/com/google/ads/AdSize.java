package com.google.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's ad size (no registry serves that SDK); b is the 320x50 dp banner.
 */
public class AdSize {
	public static final AdSize b = new AdSize(320, 50);

	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidthInPixels(Context context) {
		return (int) (width * context.getResources().getDisplayMetrics().density);
	}

	public int getHeightInPixels(Context context) {
		return (int) (height * context.getResources().getDisplayMetrics().density);
	}
}
