/*
 * Builds and shows an alert dialog with a 7-line text field, limited to 140 characters and
 * pre-filled with the given text, plus Send and Cancel buttons wired to the listeners the caller
 * supplies. The field is stored on the DialogManager as inputText, where other code can read the
 * entered text. The shown dialog is added to the manager's dialogs list. Dialogs can only be shown
 * on the UI thread, so run must be executed there.
 */
package jp.gr.shift.android.magicarrows;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * 入力ダイアログ表示タスク
 */
final class InputDialogTask implements Runnable {
	/** リスナ定義 */
	private final DialogInterface.OnClickListener positiveListener, negativeListener;
	/** キャンセルリスナ定義 */
	private final DialogInterface.OnCancelListener cancelListener;
	/** ディスミスリスナ定義 */
	private final DialogInterface.OnDismissListener dismissListener;
	/** 文字列 */
	private final String str, title;
	/** 上限文字数 */
	private final int maxLength;
	/** 表示行数 */
	private final int maxLines;
	/**
	 * 親インスタンス
	 */
	final DialogManager host;

	/**
	 * コンストラクタ
	 * @param instance 親インスタンス
	 * @param msg 文字列
	 * @param caption タイトル
	 * @param positive OK ボタンに登録するリスナ
	 * @param negative Cancel ボタンに登録するリスナ
	 * @param cancel キャンセルに登録するリスナ
	 * @param dismiss 終了に登録するリスナ
	 */
	InputDialogTask(final DialogManager instance, final String msg, final String caption
		, final DialogInterface.OnClickListener positive, final DialogInterface.OnClickListener negative
		, final DialogInterface.OnCancelListener cancel, final DialogInterface.OnDismissListener dismiss) {

		this.host = instance;
		// The limits are fixed at 140 characters and 7 lines and cannot be set through the
		// constructor.
		this.maxLength = 140;
		this.maxLines = 7;
		this.str = msg;
		this.title = caption;
		this.positiveListener = positive;
		this.negativeListener = negative;
		this.cancelListener = cancel;
		this.dismissListener = dismiss;
	}

	/**
	 * 実行する
	 */
	@Override
	public final void run() {
		final AlertDialog.Builder ib = new AlertDialog.Builder(MainActivity.getInstance());

		// Replaces any earlier field, so only the newest input dialog's field can be reached
		// through the manager.
		this.host.inputText = null;
		this.host.inputText = new EditText(MainActivity.getInstance());

		// 文字数制限を設定する
		final InputFilter[] filters = new InputFilter[1];
		// LengthFilter also applies to the setText below, so initial text longer than 140
		// characters is cut to 140.
		filters[0] = new InputFilter.LengthFilter(this.maxLength);
		this.host.inputText.setFilters(filters);
		// 行数を設定する
		this.host.inputText.setLines(this.maxLines);
		// 初期文字列を設定する
		this.host.inputText.setText(this.str);

		final LinearLayout ll = new LinearLayout(MainActivity.getInstance());
		final LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// The field fills the wrapper layout, which becomes the dialog's custom view.
		ll.addView(this.host.inputText, lparam);

		ib.setTitle(this.title);
		ib.setView(ll);

		ib.setPositiveButton(R.string.Send, this.positiveListener);
		ib.setNegativeButton(R.string.Cancel, this.negativeListener);
		// Cancel covers the back key, and is set on the builder.
		ib.setOnCancelListener(this.cancelListener);

		final AlertDialog inputDialog = ib.create();
		// The dismiss listener fires however the dialog closes: Send, Cancel or back-key cancel.
		inputDialog.setOnDismissListener(this.dismissListener);
		inputDialog.show();
		// Recorded in the manager's dialog list after it is shown.
		this.host.dialogs.add(inputDialog);
	}
}
