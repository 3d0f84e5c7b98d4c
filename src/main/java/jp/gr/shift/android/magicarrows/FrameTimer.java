/*
 * Paces frames through static state shared with GameLoopRunnable. Setting a rate creates and
 * starts the worker thread on first use. stop clears thread, which ends the loop, then waits for
 * the loop to raise finished.
 */
package jp.gr.shift.android.magicarrows;

import android.os.SystemClock;

public final class FrameTimer {
	private static Runnable gameLoop = new GameLoopRunnable();
	static volatile Thread thread = null; // ゲームループを実行するスレッド
	static long lastFrameTime = 0; // 最後の描画タイミング
	static long frameIntervalMillis = 0; // フレーム間隔 (ミリ秒)
	static volatile boolean finished = false;

	public FrameTimer() {
		thread = null;
		lastFrameTime = 0;
		frameIntervalMillis = 0;
		finished = false;
	}

	public static void reset() {
		Logger.log("SEQ", "start");
		thread = null; // ゲームループを実行するスレッド
		lastFrameTime = 0; // 最後の描画タイミング
		frameIntervalMillis = 0; // フレーム間隔 (ミリ秒)
		finished = false;
		Logger.log("SEQ", "end");
	}

	public static void setFps(int fps) {
		Logger.log("SEQ", String.valueOf(fps) + " FPS");
		// Integer division: 60 fps gives 16 ms. fps must not be 0.
		frameIntervalMillis = (1000 / fps);
		if (thread == null) {
			thread = new Thread(gameLoop);
		}
		if (!thread.isAlive()) {
			// A Thread starts only once; after stop nulls the field, the check above creates a
			// fresh one.
			thread.start();
		}
	}

	public static void setFrameIntervalMillis(long millis) {
		Logger.log("SEQ", String.valueOf(millis) + " ms");
		frameIntervalMillis = millis;
		if (thread == null) {
			thread = new Thread(gameLoop);
		}
		if (!thread.isAlive()) {
			thread.start();
		}
	}

	public static void stop() {
		Logger.log("SEQ", "start");
		if (thread != null) {
			if (thread.isAlive()) {
				Logger.log("SEQ", "start");
				thread = null;
				// Polls every 10 ms; the loop sees the null only after its current sleep, so this
				// can block for about one frame interval.
				while (!finished) {
					Logger.log("SEQ", "終了待ち");
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				finished = false;
				Logger.log("SEQ", "end");
			}
			Logger.log("SEQ", "end");
		}
	}

	public static void startLoop() {
		Logger.log("SEQ", "start");
		GameManager.getInstance().getSurfaceView().requestFrame();
		lastFrameTime = SystemClock.uptimeMillis();
		// thread must already be set by setFps or setFrameIntervalMillis, or this dereference
		// fails.
		if (!thread.isAlive()) {
			thread.start();
		}
		Logger.log("SEQ", "end");
	}

}
