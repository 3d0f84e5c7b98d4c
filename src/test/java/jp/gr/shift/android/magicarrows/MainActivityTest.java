/*
 * Checks the app from launch to exit: the layout and first engine calls, the splash, the frame
 * timer until shutdown, touch forwarding, suspend and resume, and the back key's exit dialog.
 * Engine calls are read from ShadowNativeManager's list of received calls and its frame counter.
 * Work done on other threads is awaited with waitFor, and posted work is run by idling the main
 * looper.
 */
package jp.gr.shift.android.magicarrows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

import jp.gr.shift.android.magicarrows.host.ShadowNativeManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs 1-6: start, splash, game loop, touch, suspend and resume, exit. */
public class MainActivityTest extends AppTestBase {
	/**
	 * The shared list of engine calls, cleared by launch; each entry is a string such as
	 * "touchBegan 1.0 2.0".
	 */
	private static final List<String> received = ShadowNativeManager.received;

	@Test
	public void startLaysOutTheGameScreenAndTellsTheEngine() {
		final GameManager game = launch();
		final FrameLayout root = game.getRootLayout();
		// The game's root layout is the activity's first content child.
		assertSame(root, ((FrameLayout)activity.findViewById(android.R.id.content)).getChildAt(0));
		// The first child has an opaque black background.
		assertEquals(0xff000000, ((ColorDrawable)root.getChildAt(0).getBackground()).getColor());
		// Default screen 320x470 px at density 1: 470 - 25 (status bar) - 50 (ad) = 395 for 460
		// game rows, so the scale is 395 / 460.
		final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)root.getChildAt(1).getLayoutParams();
		// 274 matches 320 scaled by 395 / 460, which is 274.78 with the fraction dropped.
		assertEquals(274, lp.width);
		assertEquals(395, lp.height);
		// The margin keeps the 50 px ad row free below the game view.
		assertEquals(50, lp.bottomMargin);
		assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, lp.gravity);
		// The children stack in this order: background, game view, ad button, ad view, splash,
		// progress; a FrameLayout draws later children on top.
		assertSame(game.getAdBannerManager().adButton, root.getChildAt(2));
		assertSame(game.getAdBannerManager().adView, root.getChildAt(3));
		assertSame(SplashView.frameLayout, root.getChildAt(4));
		assertSame(game.progressView, root.getChildAt(5));
		assertEquals(View.GONE, game.progressView.getVisibility());
		// Density is sent first and scale second, as the first two engine calls.
		assertEquals("density 1.0", received.get(0));
		assertEquals("scale " + (395f / 460f), received.get(1));
	}

	@Test
	public void splashAnimatesThenHidesAndAdsTouchAndReceiverComeOn() {
		// Idling the main looper runs the animation's frames to its end.
		final GameManager game = launch();
		// launch idles the looper, which plays the splash animation to its end.
		assertTrue(SplashView.animationSet.hasEnded());
		assertEquals(View.GONE, SplashView.frameLayout.getVisibility());
		// Once the splash is gone the connectivity receiver is registered, and with the network up
		// the ad view is shown.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
		assertEquals(View.VISIBLE, game.getAdBannerManager().adView.getVisibility());
		assertEquals(View.GONE, game.getAdBannerManager().adButton.getVisibility());
		assertTouchReachesEngine(game, true);
	}

	@Test
	public void surfaceReachesTheEngineAndTheTimerDrawsFramesUntilShutdown() {
		launch();
		// Surface callbacks arrive from another thread, so the test polls until the size has been
		// sent.
		waitFor(() -> received.contains("surfaceChanged 274 395 320 470"));
		final int frames = ShadowNativeManager.framesDrawn.get();
		// More than five further frames show that the timer keeps drawing.
		waitFor(() -> ShadowNativeManager.framesDrawn.get() > frames + 5);
		app.pause().stop().destroy();
		assertTrue(received.containsAll(List.of("terminate", "destroy")));
		final int last = ShadowNativeManager.framesDrawn.get();
		// 200 ms of looper time with no new frames shows the timer has stopped.
		idle(200);
		assertEquals(last, ShadowNativeManager.framesDrawn.get());
		assertNull(GameManager.getInstance());
	}

	@Test
	public void touchesReachTheEngineOnlyWhileTouchIsOn() {
		final GameManager game = launch();
		received.clear();
		touch(game, MotionEvent.ACTION_DOWN, 1f, 2f);
		// The pointer-down action carries index 1 in its pointer bits, so only the second pointer,
		// at 3, 4, is sent as a new touch.
		touch(game, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 1f, 2f, 3f, 4f);
		// A move sends one touchMoved for each pointer, in pointer order.
		touch(game, MotionEvent.ACTION_MOVE, 5f, 6f, 7f, 8f);
		touch(game, MotionEvent.ACTION_UP, 9f, 10f);
		// A cancel sends a single touchesCancelled, with no coordinates.
		touch(game, MotionEvent.ACTION_CANCEL, 9f, 10f);
		assertEquals(List.of("touchBegan 1.0 2.0", "touchBegan 3.0 4.0", "touchMoved 5.0 6.0", "touchMoved 7.0 8.0",
				"touchEnded 9.0 10.0", "touchesCancelled"), received);

		// With touch disabled on the surface view, a down no longer reaches the engine.
		game.getSurfaceView().setTouchEnabled(false);
		assertTouchReachesEngine(game, false);
	}

	@Test
	public void pauseSuspendsAndResumeResumes() {
		final GameManager game = launch();
		// The first resume, at start, only clears its flag.
		assertFalse(received.contains("resume"));
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		game.getMessageHost().showDialog("title", "message");
		idle(0);
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());

		// Pausing suspends the engine, shows the progress view, closes open dialogs, unregisters
		// the receiver and clears keep-screen-on.
		app.pause();
		waitFor(() -> received.contains("suspend"));
		assertEquals(View.VISIBLE, game.progressView.getVisibility());
		assertFalse(dialog.isShowing());
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
		assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The network is dropped while paused, so after resume the ad button, not the ad view, is
		// shown.
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		app.resume();
		waitFor(() -> received.contains("resume"));
		// The engine resumes off the main thread, and the progress view hides only after that, so
		// the test waits for it.
		waitFor(() -> game.progressView.getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, game.getAdBannerManager().adButton.getVisibility());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
	}

	@Test
	public void backShowsTheExitDialogAndExitEndsTheApp() {
		launch();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button closes the exit dialog and the activity carries on.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The positive button finishes the activity, but the engine is told to terminate only once
		// the lifecycle reaches destroy.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(activity.isFinishing());
		app.pause().stop().destroy();
		assertTrue(received.containsAll(List.of("terminate", "destroy")));
		assertNull(GameManager.getInstance());
	}
}
