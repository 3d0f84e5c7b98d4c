/*
 * Starts the static splash animation set on the static splash layout. showSplash posts this to the
 * UI thread, and the set holds whatever configureAnimation added.
 */
package jp.gr.shift.android.magicarrows;

/**
 * スプラッシュ画面のアニメーション開始タスク
 */
final class SplashStartTask implements Runnable {
	/** 親インスタンス */
	final SplashView splash;

	/**
	 * コンストラクタ
	 * @param instance インスタンス
	 */
	SplashStartTask(final SplashView instance) {
		this.splash = instance;
	}

	/**
	 * 実行する
	 */
	@Override
	public final void run() {
		SplashView.frameLayout.startAnimation(SplashView.animationSet);
	}
}
