package jp.gr.shift.android.magicarrows.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import jp.gr.shift.android.magicarrows.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Stand-in for a phone: launches MainActivity as the launcher would, lets the clock run for three
 * seconds, leaves the app as a user would, and prints what the engine stand-in received. Run by
 * the README's start command; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws InterruptedException {
		final Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		final ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class, launch).setup();
		for (int i = 0; i < 30; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		app.pause().stop().destroy();
		System.out.println("Engine received: " + ShadowNativeManager.received);
		System.out.println("Frames drawn: " + ShadowNativeManager.framesDrawn.get());
	}
}
