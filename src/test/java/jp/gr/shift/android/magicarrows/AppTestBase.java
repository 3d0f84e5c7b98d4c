package jp.gr.shift.android.magicarrows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import jp.gr.shift.android.magicarrows.host.ShadowNativeManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Launches MainActivity as the launcher does and waits for the engine to start; shuts the
 * game down after each test so that no frame timer outlives it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<MainActivity> app;
	protected MainActivity activity;

	protected GameManager launch() {
		ShadowNativeManager.reset();
		app = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
		activity = app.get();
		// The engine starts the frame timer last when it starts.
		waitFor(() -> FrameTimer.thread != null);
		idle(0);
		return GameManager.getInstance();
	}

	/** Sets the network state and tells the app, as the system does. */
	protected void setOnline(final boolean online) {
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(online
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
				: null);
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle(0);
	}

	/** Runs the main looper's clock forward, letting the other threads work. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Idles the main looper until the condition holds, for five seconds at most. */
	protected static void waitFor(BooleanSupplier condition) {
		final long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			idle(10);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	@After
	public void shutDown() {
		if (GameManager.getInstance() != null) {
			GameManager.getInstance().shutdown();
		}
	}

	/** Sends a touch with one pointer for each x, y pair. */
	protected static void touch(final GameManager game, final int action, final float... xy) {
		final int count = xy.length / 2;
		final MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		game.getSurfaceView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0));
	}

	/** Touches the game and tells whether the engine received it. */
	protected static void assertTouchReachesEngine(final GameManager game, final boolean expected) {
		ShadowNativeManager.received.clear();
		touch(game, MotionEvent.ACTION_DOWN, 1f, 1f);
		assertEquals(expected, ShadowNativeManager.received.contains("touchBegan 1.0 1.0"));
	}
}
