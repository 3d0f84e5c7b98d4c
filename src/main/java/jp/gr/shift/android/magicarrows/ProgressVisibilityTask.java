/*
 * Shows or hides GameManager's progress view. setProgressVisible posts this task to the UI thread,
 * so the view is only changed there. Hiding uses GONE, so the view takes no layout space.
 */
package jp.gr.shift.android.magicarrows;

import android.view.View;

/**
 * プログレス可視変更タスククラス
 */
final class ProgressVisibilityTask implements Runnable {
	/** 親インスタンス */
	final GameManager owner;
	/** 可視状態 */
	private final boolean visible;

	/**
	 * コンストラクタ
	 * @param instance インスタンス
	 * @param visibleStatus trueなら可視
	 */
	ProgressVisibilityTask(final GameManager instance,final boolean visibleStatus) {
		this.owner = instance;
		this.visible = visibleStatus;
	}

	/**
	 * 実行する
	 */
	@Override
	public synchronized final void run() {
		if (this.visible) {
			this.owner.progressView.setVisibility(View.VISIBLE);
		} else {
			this.owner.progressView.setVisibility(View.GONE);
		}
	}
}
