/*
 * Shows toasts, text dialogs, a text-input dialog and a reusable exit-confirmation dialog for the
 * game. Every text dialog first disables touch on the game surface and then posts a task to the UI
 * thread. dismissAll closes the tracked dialogs and turns touch back on. Resource-based variants
 * look up string resources by name before going through the same text-dialog path. clearAll drops
 * the held objects and leaves the dialog list null.
 */
package jp.gr.shift.android.magicarrows;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public final class DialogManager {
	/**
	 * Dialogs tracked so that dismissAll can close them, and read directly by the UI-thread tasks
	 * that share this package.
	 */
	List<Dialog> dialogs = null;
	private AlertDialog exitDialog = null;
	Toast toast = null;
	/**
	 * Input field that getInputText reads from; when it is null, getInputText returns an empty
	 * string.
	 */
	EditText inputText = null;
	Object lock = null;
	
	DialogManager() {
		this.dialogs = new ArrayList<Dialog>();
		this.lock = new Object();
	}
	
	/**
	 * 内部で保持しているオブジェクトをすべて破棄します。
	 */
	public void clearAll() {
		Logger.log("SEQ", "start");
		
		// Leaves dialogs null, so later dismissAll calls need a fresh manager.
		this.dialogs.clear();
		this.dialogs = null;
		this.exitDialog = null;
		this.toast = null;
	}
	
	/**
	 * トーストメッセージとして、指定された文字列を表示します。
	 * @param text トーストに表示する文字列。
	 */
	public void showToast(String text) {
		MainActivity acti = MainActivity.getInstance();
		// The toast is built and shown on the UI thread, so this method may be called from any
		// thread.
		acti.runOnUiThread(new ToastTask(this, text));
	}
	
	/**
	 * 文字列のメッセージを含むダイアログを表示します。
	 * ダイアログ表示中はゲーム画面のすべてのタッチをロックします。
	 * @param title ダイアログのタイトル。
	 * @param message ダイアログに表示するメッセージ。
	 */
	public void showDialog(String title, String message) {
		showTextDialog(title, message);
	}
	
	/**
	 * 内部で保持しているすべてのダイアログを閉じ、ロックされているゲーム画面へのタッチロックを解除します。
	 */
	public void dismissAll() {
		Logger.log("SEQ", "start");
		// Touch is re-enabled once for each dialog that was actually showing, and the list is
		// emptied afterwards whether or not any dialog was showing.
		final int size = dialogs.size();
		for (int i=0 ; i<size ; i++) {
			Dialog dialog = dialogs.get(i);
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				// タッチ許可
				GameManager.getInstance().getSurfaceView().setTouchEnabled(true);
			}
		}
		dialogs.clear();
		
		// 終了ダイアログも破棄
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}
	}
	
	/**
	 * カスタムリソース内にある文字列情報を参照するテキストダイアログを表示します。
	 * ダイアログ表示中はゲーム画面のすべてのタッチがロックされます。
	 * @param titleKey タイトルとして表示するための文字列リソースのキー。
	 * @param messageKey ダイアログに表示するため文字列リソースのキー。
	 */
	public void showResourceDialog(String titleKey, String messageKey) {
		MainActivity acti = MainActivity.getInstance();
		// getIdentifier returns 0 for an unknown name, and getString(0) throws
		// Resources.NotFoundException, so both keys must name existing string resources.
		int resId = acti.getResources().getIdentifier(titleKey, "string", acti.getPackageName());
		String title = acti.getResources().getString(resId);
		int messageId = acti.getResources().getIdentifier(messageKey, "string", acti.getPackageName());
		String message = acti.getResources().getString(messageId);
		
		showTextDialog(title, message);
	}
	
	/**
	 * デフォルトのゲーム終了ダイアログを表示します。
	 */
	public void showFinishDialog() {
		// A second request while the exit dialog is already visible does nothing.
		if (exitDialog != null && exitDialog.isShowing()) {
			return;
		}
		
		// The dialog is built once, on first use, and the same instance is shown again on later
		// calls.
		if (exitDialog == null) {
			MainActivity acti = MainActivity.getInstance();
			if (acti == null) {
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(acti);
			builder.setTitle(R.string.FinishDialogTitle);
			builder.setMessage(R.string.FinishDialogMessage);
			builder.setPositiveButton(R.string.Exit, new ExitClickListener(this, acti));
			// A null listener means Cancel simply closes the dialog.
			builder.setNegativeButton(R.string.Cancel, null);
			exitDialog = builder.create();
		}
		exitDialog.show();
	}
	
	/**
	 * カスタムリソース内にある文字列情報を参照するメッセージダイアログを表示します。
	 * ダイアログ表示中はゲーム画面のすべてのタッチがロックされます。
	 * @param title メッセージのタイトル。
	 * @param messageKey ダイアログに表示するため文字列リソースのキー。
	 */
	public void showResourceMessage(String title, String messageKey) {
		MainActivity acti = MainActivity.getInstance();
		int messageId = acti.getResources().getIdentifier(messageKey, "string", acti.getPackageName());	
		String message = acti.getResources().getString(messageId);
		
		showTextDialog(title, message);
	}
	
	/**
	 * 入力欄に入力されたテキストを取得します。
	 * @return 入力されたテキストの文字列
	 */
	public String getInputText() {
		return inputText == null ? "" : inputText.getText().toString();
	}
	
	private void showTextDialog(String title, String message) {
		// 空のテキストならダイアログは表示しない
		if (title.equals("") || message.equals("")) {
			return;
		}

		// ダイアログ表示中はタッチ禁止にする
		GameManager.getInstance().getSurfaceView().setTouchEnabled(false);

		// UIスレッドで実行
		Activity acti = MainActivity.getInstance();
		acti.runOnUiThread(new TextDialogTask(this, message, title));
	}
}
