package jp.gr.shift.android.magicarrows;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * スプラッシュ画面クラス
 */
public final class SplashView {

	/** 表示フレームレイアウト */
	static FrameLayout frameLayout = null;
	/** アニメーションセット */
	static AnimationSet animationSet = null;

	/**
	 * コンストラクタ
	 */
	SplashView() {
		// フレームレイアウトを作成
		frameLayout = new FrameLayout(MainActivity.getInstance());

		// 背景を白に
		final View backgnd = new View(MainActivity.getInstance());
		// Opaque white layer added without params, so it fills the frame behind the image.
		backgnd.setBackgroundColor(Color.WHITE);
		frameLayout.addView(backgnd);

		// スプラッシュ画像を追加
		final ImageView imageView = new ImageView(MainActivity.getInstance());
		// Centered at its intrinsic size; wrap-content means it is not scaled to the screen.
		imageView.setImageResource(R.drawable.default_2x);
		final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		frameLayout.addView(imageView, lp);

		// アニメーションの設定
		animationSet = new AnimationSet(false);
	}

	/**
	 * スプラッシュ画面を表示する
	 */
	public static void attach() {
		// Null params make the splash fill the root layout. The frame is static, so the most
		// recently constructed SplashView is the one attached.
		GameManager.getInstance().addView(frameLayout, null);
	}

	/**
	 * アニメーションを設定する
	 * @param scaleFromX スケール From X
	 * @param scaleToX スケール To X
	 * @param scaleFromY スケール From Y
	 * @param scaleToY スケール To Y
	 * @param translateFromX 並進 From X
	 * @param translateToX 並進 To X
	 * @param translateFromY 並進 From Y
	 * @param translateToY 並進 To Y
	 * @param alphaFrom Alpha From
	 * @param alphaTo Alpha To
	 * @param duration 期間 (ms)
	 */
	public final void configureAnimation(final float scaleFromX, final float scaleToX, final float scaleFromY, final float scaleToY
		, final float translateFromX, final float translateToX, final float translateFromY, final float translateToY
		, final float alphaFrom, final float alphaTo, final int duration) {

		// 各アニメーションの設定
		final ScaleAnimation scale = new ScaleAnimation(scaleFromX, scaleToX, scaleFromY, scaleToY);
		// These four-argument forms use absolute values: offsets are in pixels, and scaling is
		// about the top-left corner.
		final TranslateAnimation translate = new TranslateAnimation(translateFromX, translateToX, translateFromY, translateToY);
		final AlphaAnimation alpha = new AlphaAnimation(alphaFrom, alphaTo);

		// アニメーションを追加
		animationSet.addAnimation(scale);
		animationSet.addAnimation(translate);
		animationSet.addAnimation(alpha);
		// One duration for all three children so they end together. Each call adds three more
		// animations to the same set rather than replacing earlier ones.
		animationSet.setDuration(duration);

		// When the set ends, the listener hides the splash and reports completion.
		animationSet.setAnimationListener(new SplashAnimationListener(this));
	}
}
