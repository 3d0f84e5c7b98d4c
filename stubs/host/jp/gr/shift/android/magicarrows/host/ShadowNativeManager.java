package jp.gr.shift.android.magicarrows.host;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import jp.gr.shift.android.magicarrows.FrameTimer;
import jp.gr.shift.android.magicarrows.GameManager;
import jp.gr.shift.android.magicarrows.NativeManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game library (the game engine, which is not here). It answers plain
 * values: a 320x480 game screen with a 20 px iPhone status bar, ads in use, key names, and URLs
 * from system properties so that runs point at this machine. It records what the Java side tells
 * it in {@link #received} and counts frames drawn. On the first surface after jniInitialize it
 * does the engine's part of starting: it configures the splash animation, shows the splash and
 * starts the frame timer.
 */
@Implements(NativeManager.class)
public class ShadowNativeManager {
	/** What the engine was told, in order, e.g. "density 1.0" or "touchBegan 10.0 20.0". */
	public static final List<String> received = new CopyOnWriteArrayList<String>();
	/** Frames drawn. */
	public static final AtomicInteger framesDrawn = new AtomicInteger();
	/** Splash fade-out length in ms. */
	private static final int SPLASH_MILLIS = 1000;
	private static volatile boolean started = false;

	public static void reset() {
		received.clear();
		framesDrawn.set(0);
		started = false;
	}

	@Implementation
	protected static void jniInitialize() {
		received.add("initialize");
		started = false;
	}

	@Implementation
	protected static void jniSurfaceCreated() {
		received.add("surfaceCreated");
		if (!started) {
			started = true;
			GameManager.getInstance().getSplash().configureAnimation(1f, 1f, 1f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, SPLASH_MILLIS);
			GameManager.getInstance().showSplash();
			FrameTimer.setFps(30);
		}
	}

	@Implementation
	protected static void jniSurfaceChanged(int width, int height, int screenWidth, int screenHeight) {
		received.add("surfaceChanged " + width + " " + height + " " + screenWidth + " " + screenHeight);
	}

	@Implementation
	protected static void jniDrawFrame() {
		framesDrawn.incrementAndGet();
	}

	@Implementation
	protected static void jniSuspend() {
		received.add("suspend");
	}

	@Implementation
	protected static void jniResume() {
		received.add("resume");
	}

	@Implementation
	protected static void jniTerminate() {
		received.add("terminate");
	}

	@Implementation
	protected static void jniDestory() {
		received.add("destroy");
	}

	@Implementation
	protected static void jniSetDensity(float density) {
		received.add("density " + density);
	}

	@Implementation
	protected static void jniSetScreenScale(float scale) {
		received.add("scale " + scale);
	}

	@Implementation
	protected static float jniGetGameScreenWidth() {
		return 320f;
	}

	@Implementation
	protected static float jniGetGameScreenHeight() {
		return 480f;
	}

	@Implementation
	protected static float jniGetiPhoneStatusBarHeight() {
		return 20f;
	}

	@Implementation
	protected static void jniSetTouchBegan(float x, float y) {
		received.add("touchBegan " + x + " " + y);
	}

	@Implementation
	protected static void jniSetTouchMoved(float x, float y) {
		received.add("touchMoved " + x + " " + y);
	}

	@Implementation
	protected static void jniSetTouchEnded(float x, float y) {
		received.add("touchEnded " + x + " " + y);
	}

	@Implementation
	protected static void jniSetTouchesCancelled() {
		received.add("touchesCancelled");
	}

	@Implementation
	protected static float jniGetBgmVolume() {
		return 0.5f;
	}

	@Implementation
	protected static boolean jniIsAdUse() {
		return true;
	}

	@Implementation
	protected static String jniGetFCSystemID() {
		return "banner-unit";
	}

	@Implementation
	protected static String jniGetOPSystemID(int index) {
		return "op-label-" + index;
	}

	@Implementation
	protected static String jniGetOPSystemParameter(int index) {
		return "op-param-" + index;
	}

	@Implementation
	protected static String jniGetShiftWebURL() {
		return System.getProperty("magicarrows.shiftWebURL", "http://127.0.0.1/");
	}

	@Implementation
	protected static String jniGetCrashReportURL() {
		return System.getProperty("magicarrows.crashReportURL", "http://127.0.0.1:9/crash");
	}

	@Implementation
	protected static String jniGetCrashReportIsCrashKey() {
		return "crash";
	}

	@Implementation
	protected static String jniGetCrashReportCrashDateKey() {
		return "crash_date";
	}

	@Implementation
	protected static String jniGetCrashReportCrashLogKey() {
		return "crash_log";
	}

	@Implementation
	protected static String jniGetTwitterConsumerKey() {
		return "consumer-key";
	}

	@Implementation
	protected static String jniGetTwitterConsumerSecret() {
		return "consumer-secret";
	}

	@Implementation
	protected static String jniGetTwitterCallBackURL() {
		return "magicarrows://twitter";
	}

	@Implementation
	protected static String jniGetTwitterAuthURL() {
		return "auth_url";
	}

	@Implementation
	protected static String jniGetTwitterOauthTokenSearchKey() {
		return "oauth_token";
	}

	@Implementation
	protected static String jniGetTwitterOauthVerifierSearchKey() {
		return "oauth_verifier";
	}

	@Implementation
	protected static String jniGetTwitterBackUpKey() {
		return "twitter";
	}

	@Implementation
	protected static String jniGetTwitterBackUpKeyOauthToken() {
		return "token";
	}

	@Implementation
	protected static String jniGetTwitterBackUpKeyOauthSecret() {
		return "token_secret";
	}

	@Implementation
	protected static String jniGetTwitterBackUpKeyIsAuthorized() {
		return "authorized";
	}
}
