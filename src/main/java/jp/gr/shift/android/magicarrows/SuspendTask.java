/*
 * Queued by suspendGame under the surface view lock. It runs on the GL thread and tells the native
 * game to suspend.
 */
package jp.gr.shift.android.magicarrows;

/**
 * サスペンドタスククラス
 */
final class SuspendTask implements Runnable {
	/** 親インスタンス */
	final GameManager owner;

	/**
	 * コンストラクタ
	 * 
	 * @param instance
	 *            インスタンス
	 */
	SuspendTask(final GameManager instance) {
		this.owner = instance;
	}

	/**
	 * サスペンドする
	 */
	@Override
	public final void run() {
		NativeManager.jniSuspend();
	}
}
