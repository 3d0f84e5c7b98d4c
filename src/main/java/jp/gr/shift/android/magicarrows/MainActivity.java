/*
 * Hosts the game: onCreate publishes this activity through getInstance(), installs CrashReporter
 * as the default uncaught exception handler, builds the GameManager and shows its root layout. If
 * the previous run left the crash flag set, it then starts CrashReportActivity for a result.
 * Resume, pause and destroy are forwarded to the GameManager and toggle keep-screen-on, while a
 * login result hands its data to an AccessTokenTask thread.
 */
package jp.gr.shift.android.magicarrows;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

/**
 * メインアクティビティ
 * ゲームマネージャを作成し、ライフサイクルを伝える
 */
public final class MainActivity extends Activity {
	/** Twitter 認証のリクエストコード (TwitterManager.authorize) */
	static final int REQUEST_TWITTER_LOGIN = 1;
	/** クラッシュレポートのリクエストコード */
	private static final int REQUEST_CRASH_REPORT = 2;

	/** メインアクティビティ */
	private static MainActivity instance = null;

	/** ゲームマネージャ */
	private GameManager gameManager = null;

	/**
	 * メインアクティビティのインスタンスを取得する
	 * @return メインアクティビティのインスタンス
	 */
	public static MainActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that code calling getInstance(), such as ConnectivityActionReceiver, finds
		// this activity.
		instance = this;
		// 未処理の例外を記録する
		Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(this));

		gameManager = new GameManager(this);
		setContentView(gameManager.getRootLayout());

		// 前回クラッシュしていればレポート送信を尋ねる
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean(NativeManager.jniGetCrashReportIsCrashKey(), false)) {
			startActivityForResult(new Intent(this, CrashReportActivity.class), REQUEST_CRASH_REPORT);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameManager.onActivityResume();
		gameManager.resumeGame();
		// 実行中は画面を常時 ON にする
		runOnUiThread(new KeepScreenOnTask(gameManager, false));
	}

	@Override
	protected void onPause() {
		// Pause runs resume's steps in reverse order: the game is suspended before the
		// activity-level pause, and super.onPause runs last.
		gameManager.suspendGame();
		gameManager.onActivityPause();
		runOnUiThread(new KeepScreenOnTask(gameManager, true));
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		gameManager.shutdown();
		gameManager = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// 戻るキーで終了ダイアログを表示する
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			gameManager.getMessageHost().showFinishDialog();
			// Returning true consumes the key, so the default back handling does not finish the
			// activity; exit goes through the dialog instead.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * アプリの終了を要求する
	 */
	public void requestExit() {
		finish();
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Twitter ログイン画面からアクセストークンを取得する
		if (requestCode == REQUEST_TWITTER_LOGIN && resultCode == RESULT_OK) {
			// The token exchange runs on a new thread to keep network work off the main thread;
			// other request codes and a cancelled login are ignored.
			new Thread(new AccessTokenTask(gameManager.getTwitterManager(), data)).start();
		}
	}
}
