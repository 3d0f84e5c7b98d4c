/*
 * Ends the splash. When the animation set finishes, it hides the shared static splash layout and
 * tells GameManager, which loads an ad and records that the splash has finished. Start and repeat
 * events are ignored.
 */
package jp.gr.shift.android.magicarrows;

import android.view.View;
import android.view.animation.Animation;

/**
 * スプラッシュ画面のアニメーションイベントリスナ
 */
final class SplashAnimationListener implements Animation.AnimationListener {
	/** 親インスタンス */
	final SplashView splash;

	/**
	 * コンストラクタ
	 * @param instance インスタンス
	 */
	SplashAnimationListener(final SplashView instance) {
		// The SplashView instance is kept, while the layout is reached through SplashView's static
		// field.
		this.splash = instance;
	}

	/**
	 * アニメーションが開始された
	 */
	@Override
	public final void onAnimationStart(final Animation animation) {
	}

	/**
	 * アニメーションが終了された
	 */
	@Override
	public final void onAnimationEnd(final Animation animation) {
		// スプラッシュ画面を隠す
		SplashView.frameLayout.setVisibility(View.GONE);

		// スプラッシュ終了を通知
		GameManager.getInstance().onSplashFinished();
	}

	/**
	 * アニメーションが反復をスタートされた
	 */
	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}
}
