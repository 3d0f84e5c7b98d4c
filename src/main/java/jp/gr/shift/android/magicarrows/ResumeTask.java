/*
 * Queued by resumeGame onto the GL thread. It resumes the native game, then posts a request to
 * hide the progress view.
 */
package jp.gr.shift.android.magicarrows;

/**
 * レジュームタスク
 */
final class ResumeTask implements Runnable {
	/** 親インスタンス */
	final GameManager owner;

	/**
	 * コンストラクタ
	 * @param instance インスタンス
	 */
	ResumeTask(final GameManager instance) {
		this.owner = instance;
	}

	/**
	 * 実行中にする
	 */
	@Override
	public final void run() {
		NativeManager.jniResume();
		this.owner.setProgressVisible(false);
	}
}
