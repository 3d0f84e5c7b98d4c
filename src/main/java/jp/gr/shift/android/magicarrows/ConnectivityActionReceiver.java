/*
 * Watches network, wired headset and ringer mode broadcasts for the game, and answers queries
 * about the same three states. setReceiverEnabled registers this receiver on the MainActivity
 * singleton with one filter covering all three actions. onReceive then passes a network change to
 * GameManager.setAdActive and any other action to GameManager.updateMute. Every helper reaches
 * system services through MainActivity.getInstance(), so that activity must already exist.
 */
package jp.gr.shift.android.magicarrows;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 接続アクションレシーバー
 * ネットワーク接続、ヘッドセット、マナーモードの変化を受け取る
 */
public final class ConnectivityActionReceiver extends BroadcastReceiver {
	/** 登録中か */
	private boolean registered = false;

	/**
	 * 受信の有効、無効を切り替える
	 * @param enabled true なら登録、false なら登録解除
	 */
	public final void setReceiverEnabled(final boolean enabled) {
		final MainActivity activity = MainActivity.getInstance();
		// A repeated call returns here instead of registering or unregistering twice;
		// unregistering a receiver that is not registered throws IllegalArgumentException.
		if (enabled == registered) {
			return;
		}
		registered = enabled;
		if (enabled) {
			final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			filter.addAction(Intent.ACTION_HEADSET_PLUG);
			filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
			activity.registerReceiver(this, filter);
		} else {
			activity.unregisterReceiver(this);
		}
	}

	/**
	 * ネットワークに接続されているか判定する
	 * @return 接続されていれば true
	 */
	public static boolean isNetworkConnected() {
		final ConnectivityManager manager = (ConnectivityManager)MainActivity.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * ヘッドセットが接続されているか判定する
	 * @return 接続されていれば true
	 */
	public final boolean getHeadsetPlugged() {
		return audioManager().isWiredHeadsetOn();
	}

	/**
	 * サイレントモードか判定する
	 * @return 着信音が鳴らない設定なら true
	 */
	public final boolean getSilentMode() {
		// Vibrate and silent both count, since any mode other than RINGER_MODE_NORMAL returns
		// true.
		return audioManager().getRingerMode() != AudioManager.RINGER_MODE_NORMAL;
	}

	private static AudioManager audioManager() {
		return (AudioManager)MainActivity.getInstance().getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {
		final GameManager gameManager = GameManager.getInstance();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			// 接続なら広告を読み込み、未接続ならボタンを表示する
			gameManager.setAdActive(isNetworkConnected());
		} else {
			// ミュート設定を更新する
			gameManager.updateMute();
		}
	}
}
