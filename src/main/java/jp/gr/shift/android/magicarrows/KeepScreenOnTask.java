package jp.gr.shift.android.magicarrows;

import android.view.WindowManager;

/**
 * 画面常時 ON 設定タスク
 */
final class KeepScreenOnTask implements Runnable {
	/** 親インスタンス */
	final GameManager owner;
	/** true なら画面常時 ON を解除する */
	private final boolean clear;
	
	/**
	 * コンストラクタ
	 * @param instance インスタンス
	 * @param clearFlag true なら画面常時 ON を解除し、false なら設定する
	 */
	KeepScreenOnTask(final GameManager instance, final boolean clearFlag) {
		this.owner = instance;
		this.clear = clearFlag;
	}

	/**
	 * KeepScreenON の設定を更新する 
	 */
	@Override
	public final void run() {
		if (MainActivity.getInstance() != null) {
			// A true flag clears keep-screen-on and false sets it. Nothing happens when
			// there is no activity.
			if (this.clear) {
				MainActivity.getInstance().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			} else {
				MainActivity.getInstance().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}
	}
}
