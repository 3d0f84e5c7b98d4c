/*
 * Shows a short, centred toast holding the message, using one Toast kept on the DialogManager. The
 * first call creates it, and later calls only change its text, so a new message replaces the shown
 * one instead of queuing. The check and the update happen under the manager's lock.
 */
package jp.gr.shift.android.magicarrows;

import android.view.Gravity;
import android.widget.Toast;

/**
 * トースト表示タスク 
 */
final class ToastTask implements Runnable {
	/** メッセージ */
	private final String message;
	/** 親インスタンス */
	final DialogManager host;

	/**
	 * コンストラクタ
	 * @param instance 親インスタンス
	 * @param msgString メッセージ
	 */
	ToastTask(final DialogManager instance, final String msgString) {
		this.host = instance;
		this.message = msgString;
	}

	@Override
	public final void run() {
		// The lock keeps the null check and the creation together, so only one Toast is ever
		// stored on the manager.
		synchronized (this.host.lock) {
			if (this.host.toast == null) {
				this.host.toast = Toast.makeText(MainActivity.getInstance(), this.message, Toast.LENGTH_SHORT);
				this.host.toast.setGravity(Gravity.CENTER, 0, 0);
			} else {
				this.host.toast.setText(this.message);
			}
			this.host.toast.show();
		}
	}
}
