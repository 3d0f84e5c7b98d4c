/*
 * OK button handler of the dialog that TextDialogTask builds. It re-enables touch on the game
 * surface, the same as CancelListener does on cancel.
 */
package jp.gr.shift.android.magicarrows;

import android.content.DialogInterface;

/**
 * OK クリックイベントリスナ
 */
final class OkClickListener implements DialogInterface.OnClickListener {
	/** 親インスタンス */
	final TextDialogTask owner;

	/**
	 * コンストラクタ
	 * @param instance 親インスタンス
	 */
	OkClickListener(final TextDialogTask instance) {
		this.owner = instance;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		GameManager.getInstance().getSurfaceView().setTouchEnabled(true);
	}
}
