/*
 * Re-enables touch on the game surface view when a text dialog is cancelled, for example with the
 * back key, so the game takes input again.
 */
package jp.gr.shift.android.magicarrows;

import android.content.DialogInterface;

/**
 * キャンセルリスナ
 */
final class CancelListener implements DialogInterface.OnCancelListener {
	/** 親インスタンス */
	final TextDialogTask owner;

	/**
	 * コンストラクタ
	 * @param instance イベント処理クラス
	 */
	CancelListener(final TextDialogTask instance) {
		this.owner = instance;
	}

	@Override
	public final void onCancel(final DialogInterface dialog) {
		GameManager.getInstance().getSurfaceView().setTouchEnabled(true);
	}
}
