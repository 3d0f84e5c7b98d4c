/*
 * Dialog button listener that asks the main activity to exit through requestExit. The activity is
 * the one passed to the constructor, not looked up at click time.
 */
package jp.gr.shift.android.magicarrows;

import android.content.DialogInterface;

/**
 * 終了クリックリスナ
 */
final class ExitClickListener implements DialogInterface.OnClickListener {
	/** 親インスタンス */
	final DialogManager owner;
	/** メインアクティビティ */
	private final MainActivity activity;

	/**
	 * コンストラクタ
	 * @param instance 親インスタンス
	 * @param activity メインアクティビティのインスタンス
	 */
	ExitClickListener(final DialogManager instance, final MainActivity activity) {
		this.owner = instance;
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		// The button index is ignored, so any button this listener is attached to triggers the
		// exit.
		this.activity.requestExit();
	}
}
