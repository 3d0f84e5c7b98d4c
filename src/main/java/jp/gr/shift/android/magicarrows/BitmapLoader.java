/*
 * Decodes a drawable into one reusable direct buffer: eight header bytes holding width and height
 * as ints, followed by the raw ARGB_8888 pixels. A variant with the _2x suffix is chosen when the
 * package has one, and each call overwrites the same buffer that earlier calls returned.
 */
package jp.gr.shift.android.magicarrows;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

public final class BitmapLoader {

	private final int maxSize = 1024;// 最大サイズ
	private Bitmap bitmap = null;
	private ByteBuffer pixelBuffer = null;

	public static boolean hasHighResDrawable(String resName) {
		String resourceName = resName + "_2x";
		Activity activity = MainActivity.getInstance();
		return (activity.getResources().getIdentifier(resourceName, "drawable",
				activity.getPackageName()) != 0);
	}

	BitmapLoader() {
		// Two int header slots plus 1024 × 1024 four-byte pixels, so a decoded image must not
		// exceed that many pixels.
		pixelBuffer = ByteBuffer.allocateDirect((2 + maxSize * maxSize) * 4);
		pixelBuffer.order(ByteOrder.nativeOrder());
	}

	public final void release() {

		pixelBuffer.clear();
		pixelBuffer = null;
		bitmap = null;

	}

	public final ByteBuffer loadPixels(String resName) {

		Logger.log("SEQ", "start");
		Logger.log("GRAPHICS", "Load [" + resName + "]");

		Activity activity = MainActivity.getInstance();
		final String suffix = hasHighResDrawable(resName) ? "_2x" : "";
		final int resid = activity.getResources().getIdentifier(
				resName + suffix, "drawable", activity.getPackageName());

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Disables density scaling, so the buffer holds the resource's own pixel size.
		options.inScaled = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		bitmap = BitmapFactory.decodeResource(activity.getResources(), resid,
				options);

		// pixelBufferの設定
		final int w = bitmap.getWidth();
		final int h = bitmap.getHeight();
		pixelBuffer.position(0);
		IntBuffer wData = pixelBuffer.asIntBuffer();
		wData.put(w);
		wData.put(h);
		// The int view does not move the byte position, so it is set to 8 explicitly; a 256 × 128
		// image then fills bytes 8 to 131079.
		pixelBuffer.position(4 * 2);
		bitmap.copyPixelsToBuffer(pixelBuffer);
		bitmap.recycle();

		Logger.log("SEQ", "end");
		return pixelBuffer;
	}

}
