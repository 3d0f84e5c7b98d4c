/*
 * Runs on FrameTimer's thread, requesting a frame and sleeping off the rest of each interval until
 * FrameTimer.thread is null.
 */
package jp.gr.shift.android.magicarrows;

import android.os.SystemClock;

final class GameLoopRunnable implements Runnable {
	// ゲームループを実行する
	@Override
	public final void run() {

		Logger.log("SEQ", "ゲームタイマースレッドを開始しました");

		FrameTimer.lastFrameTime = SystemClock.uptimeMillis();
		while (FrameTimer.thread != null) {

			GameManager.getInstance().getSurfaceView().requestFrame();

			// With a 16 ms interval and 5 ms elapsed it sleeps 11 ms; zero or less means the frame
			// ran late, so the next follows at once.
			long sleepTime = FrameTimer.frameIntervalMillis
					- (SystemClock.uptimeMillis() - FrameTimer.lastFrameTime);
			if (0 < sleepTime) {

				try {
					Thread.sleep(sleepTime);
				} catch (Exception e) {
				}
			}
			FrameTimer.lastFrameTime = SystemClock.uptimeMillis();
		}
		FrameTimer.finished = true;
		Logger.log("SEQ", "ゲームタイマースレッドを終了しました");
	}

}
