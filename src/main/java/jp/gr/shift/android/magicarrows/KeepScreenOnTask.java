package jp.gr.shift.android.magicarrows;

import android.view.WindowManager;

/**
 * 画面常時 ON 設定タスク
 */
final class KeepScreenOnTask implements Runnable {
	/** 親インスタンス */
	final GameManager owner;
	/** true なら画面常時 ON を解除する */
	private final boolean visible;
	
	/**
	 * コンストラクタ
	 * @param instance インスタンス
	 * @param visibleStatus true なら画面常時 ON を解除し、false なら設定する
	 */
	KeepScreenOnTask(final GameManager instance, final boolean visibleStatus) {
		this.owner = instance;
		this.visible = visibleStatus;
	}

	/**
	 * KeepScreenON の設定を更新する 
	 */
	@Override
	public final void run() {
		if (MainActivity.getInstance() != null) {
			// Inverted flag: true clears keep-screen-on and false sets it. Nothing happens when
			// there is no activity.
			if (this.visible) {
				MainActivity.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				MainActivity.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}
}
