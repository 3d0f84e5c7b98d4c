package jp.gr.shift.android.magicarrows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;

import org.junit.Test;

/** Job 10: pixels for the engine, with a width and height header; a _2x drawable is preferred. */
public class BitmapLoaderTest extends AppTestBase {
	@Test
	public void loadsPixelsPreferringTheHighResolutionDrawable() {
		final BitmapLoader loader = launch().getBitmapLoader();
		assertTrue(BitmapLoader.hasHighResDrawable("default"));
		// The engine reads the buffer from its start, whatever its position.
		ByteBuffer pixels = loader.loadPixels("default");
		// default_2x.png is 240x240: a blue disc on a transparent ground.
		assertEquals(240, pixels.getInt(0));
		assertEquals(240, pixels.getInt(4));
		final int centre = 8 + (120 * 240 + 120) * 4;
		// Green and alpha stand at the same bytes whether red or blue comes first.
		assertEquals(0x3c, pixels.get(centre + 1) & 0xff);
		assertEquals(0xff, pixels.get(centre + 3) & 0xff);
		assertEquals(0, pixels.get(8 + 3));

		assertFalse(BitmapLoader.hasHighResDrawable("blank"));
		pixels = loader.loadPixels("blank");
		assertEquals(32, pixels.getInt(0));
		assertEquals(32, pixels.getInt(4));
	}
}
