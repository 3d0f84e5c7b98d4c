/*
 * Runs on the GL thread for GameManager.shutdown. It destroys the engine when the surface view
 * exists, then sets shutdownDone, which ends shutdown's wait loop.
 */
package jp.gr.shift.android.magicarrows;

/**
 * シャットダウンタスク
 */
final class ShutdownTask implements Runnable {
	/** 親インスタンス */
	final GameManager owner;

	/**
	 * コンストラクタ
	 * @param instance インスタンス
	 */
	ShutdownTask(final GameManager instance) {
		this.owner = instance;
	}

	/**
	 * 終了する
	 */
	@Override
	public final void run() {
		Logger.info("SEQ", "start");
		if (this.owner.surfaceView != null) {
			this.owner.surfaceView.destroyEngine();
		}
		// Set last, after destroyEngine returns, so shutdown starts freeing resources only once
		// the engine is gone.
		this.owner.shutdownDone = true;
		Logger.info("SEQ", "end");
	}
}
