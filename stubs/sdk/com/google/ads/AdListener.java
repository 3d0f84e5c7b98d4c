package com.google.ads;

/**
 * Stand-in for the ad SDK's listener (no registry serves that SDK): a() tells that an ad was
 * received, a(ErrorCode) that it failed; b(), c() and d() tell of screens the SDK opens.
 */
public interface AdListener {
	void a();

	void b();

	void c();

	void d();

	void a(AdRequest.ErrorCode errorCode);
}
