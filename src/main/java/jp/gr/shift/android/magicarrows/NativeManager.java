/*
 * Declares the Java side of the native game library. Every method is a static native bound to the
 * library that the static block loads, grouped by lifecycle, screen, touch, sound, ads, crash
 * report and login settings. Because the load happens when the class is first initialized, the
 * first call to any method here triggers it.
 */
package jp.gr.shift.android.magicarrows;

/**
 * ネイティブ (NDK) ゲームライブラリとの JNI ブリッジ
 */
public final class NativeManager {
	static {
		// Runs once when the class initializes; on Android the name maps to libmagicarrows.so, and
		// a missing library throws UnsatisfiedLinkError.
		System.loadLibrary("magicarrows");
	}

	// ライフサイクル
	public static native void jniInitialize();
	public static native void jniSurfaceCreated();
	/**
	 * The first pair is the game view's size and the second the whole screen; at a 320x470 screen,
	 * MainActivityTest expects 274, 395, 320, 470.
	 */
	public static native void jniSurfaceChanged(int width, int height, int screenWidth, int screenHeight);
	public static native void jniDrawFrame();
	public static native void jniSuspend();
	public static native void jniResume();
	public static native void jniTerminate();
	public static native void jniDestory();

	// 画面
	public static native void jniSetDensity(float density);
	/**
	 * MainActivityTest expects the game view's height over 460 game rows here: 395 / 460 at a
	 * 320x470 screen.
	 */
	public static native void jniSetScreenScale(float scale);
	public static native float jniGetGameScreenWidth();
	public static native float jniGetGameScreenHeight();
	public static native float jniGetiPhoneStatusBarHeight();

	// タッチ
	public static native void jniSetTouchBegan(float x, float y);
	public static native void jniSetTouchMoved(float x, float y);
	public static native void jniSetTouchEnded(float x, float y);
	public static native void jniSetTouchesCancelled();

	// サウンド
	public static native float jniGetBgmVolume();

	// 広告
	public static native boolean jniIsAdUse();
	public static native String jniGetFCSystemID();
	public static native String jniGetOPSystemID(int index);
	public static native String jniGetOPSystemParameter(int index);
	public static native String jniGetShiftWebURL();

	// クラッシュレポート
	public static native String jniGetCrashReportURL();
	/**
	 * These return the names of the SharedPreferences entries for the crash flag, date and log,
	 * which MainActivity and CrashReportActivity read.
	 */
	public static native String jniGetCrashReportIsCrashKey();
	public static native String jniGetCrashReportCrashDateKey();
	public static native String jniGetCrashReportCrashLogKey();

	// Twitter
	public static native String jniGetTwitterConsumerKey();
	public static native String jniGetTwitterConsumerSecret();
	public static native String jniGetTwitterCallBackURL();
	public static native String jniGetTwitterAuthURL();
	public static native String jniGetTwitterOauthTokenSearchKey();
	public static native String jniGetTwitterOauthVerifierSearchKey();
	public static native String jniGetTwitterBackUpKey();
	public static native String jniGetTwitterBackUpKeyOauthToken();
	public static native String jniGetTwitterBackUpKeyOauthSecret();
	public static native String jniGetTwitterBackUpKeyIsAuthorized();
}
