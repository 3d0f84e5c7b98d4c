package com.google.ads;

/**
 * Stand-in for the ad SDK's ad request (no registry serves that SDK).
 */
public class AdRequest {
	public enum ErrorCode {
		NO_FILL
	}
}
