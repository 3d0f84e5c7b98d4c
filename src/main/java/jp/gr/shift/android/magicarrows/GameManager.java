/*
 * Builds the game screen and owns the helper objects (sound, bitmaps, dialogs, ads, connectivity,
 * splash), which other code reaches through the static instance set in the constructor. The
 * constructor fits the native game area into the display, minus a status bar and an optional ad
 * strip, with one uniform scale. It stacks a black background, the GL surface, the splash and a
 * hidden progress view in a root FrameLayout. suspendGame, resumeGame and shutdown queue tasks
 * onto the surface view's GL thread and adjust the receiver, sound and ads around them. shutdown
 * blocks until ShutdownTask sets shutdownDone, then releases and clears everything.
 */
package jp.gr.shift.android.magicarrows;

import android.content.Context;
import android.graphics.Color;
import android.util.FloatMath;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * ゲームマネージャークラス
 * 各マネージャ類との接合を司る
 */
public final class GameManager {

	/** ゲームマネージャ */
	private static GameManager instance = null;

	/** コンテキスト */
	private Context context = null;

	/** ルートレイアウト */
	private FrameLayout rootLayout = null;
	/** ゲームレイアウト */
	private FrameLayout gameLayer = null;

	/** サーフェイスビュー */
	GameSurfaceView surfaceView = null;
	/** スプラッシュ */
	private SplashView splash = null;
	/** プログレスバー */
	LinearLayout progressView = null;
	/** 接続アクションレシーバー */
	private ConnectivityActionReceiver connectivityReceiver = null;
	/** 広告バナー管理 */
	private AdBannerManager adBannerManager = null;
	/** フレームタイマー */
	private FrameTimer frameTimer = null;

	/** ビットマップローダー */
	private BitmapLoader bitmapLoader = null;
	/** サウンドマネージャ */
	private SoundManager soundManager = null;

	/** Web URL ランチャー */
	private WebUrlLauncher webUrlLauncher = null;
	/** ダイアログマネージャ */
	private DialogManager messageHost = null;
	/** エンプティーマーカー */
	private EmptyMarker emptyMarker = null;
	/** Twitter マネージャ */
	private TwitterManager twitterManager = null;

	/** スプラッシュ終了を経たか */
	private boolean splashFinished = false;
	/** はじめて起動したか */
	private boolean firstStart = true;
	/** シャットダウンを完了したか */
	volatile boolean shutdownDone = false;

	/** ローディング中フラグ */
	private boolean loading = false;

	/** 画面にフィットするようにゲーム画面を合わせたときのスケール */
	private float screenScale = 0f;

	/**
	 * ゲームマネージャクラスのインスタンスを取得する
	 * @return ゲームマネージャクラスのインスタンス
	 */
	public static GameManager getInstance() {
		// Null before the constructor runs and again after shutdown.
		return instance;
	}

	/**
	 * コンストラクタ
	 * @param context 親コンテキスト
	 */
	GameManager(final Context context) {
		// 自身を保存
		instance = this;
		// コンテキストを保存
		this.context = context;
		// Twitter マネージャを初期化する
		twitterManager = new TwitterManager();
		// 広告バナー管理を初期化する
		adBannerManager = new AdBannerManager();
		// スプラッシュ画面を作成する
		splash = new SplashView();
		// 接続アクションレシーバーを作成する
		connectivityReceiver = new ConnectivityActionReceiver();

		// フレームタイマーを初期化する
		frameTimer = new FrameTimer();

		// ビットマップローダーを初期化する
		bitmapLoader = new BitmapLoader();

		// サウンドマネージャを初期化する
		soundManager = new SoundManager(MainActivity.getInstance());

		// Web URL ランチャーを初期化する
		webUrlLauncher = new WebUrlLauncher();
		// メッセージホストを初期化する
		messageHost = new DialogManager();
		// エンプティーマーカーを初期化する
		emptyMarker = new EmptyMarker();

		// NDK に密度を伝える
		final float density = this.context.getResources().getDisplayMetrics().density;
		// Density is used below for the status bar height and the ad margin, and native code gets
		// it before the scale.
		NativeManager.jniSetDensity(density);

		// 全体となるルートフレームレイアウトを作成
		rootLayout = new FrameLayout(MainActivity.getInstance());

		// バックグラウンドを黒で埋める
		final ImageView backgroundImageView = new ImageView(MainActivity.getInstance());
		// The background fills the whole root, so any area the scaled game does not cover shows
		// black.
		backgroundImageView.setBackgroundColor(Color.BLACK);
		backgroundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		final FrameLayout.LayoutParams bglp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.TOP | Gravity.LEFT);
		rootLayout.addView(backgroundImageView, bglp);

		// Android 標準のステータスバーの分 (25dp) を除く
		final int statusBarRealHeight = (int)FloatMath.ceil(25.0f * density);
		// iPhone ステータスバーの高さを除いたゲーム画面サイズ
		final float iPhoneStatusBarHeight = NativeManager.jniGetiPhoneStatusBarHeight();
		// Game dimensions come from native code in game units; the height excludes the iPhone
		// status bar the native side reports.
		final float gameScreenWidth = NativeManager.jniGetGameScreenWidth();
		final float gameScreenHeight = NativeManager.jniGetGameScreenHeight() - iPhoneStatusBarHeight;

		// ディスプレイサイズを取得する
		final WindowManager windowManager = (WindowManager)this.context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = windowManager.getDefaultDisplay();
		final int displayWidth = display.getWidth();
		// Removes an Android status bar of 25dp, rounded up to whole pixels; at density 1.5 that
		// is ceil(37.5) = 38 px.
		final int displayHeight = display.getHeight() - statusBarRealHeight;

		// 広告サイズの分を除く
		int adSizeMargin = 0;
		// With ads on, the ad height in dp times density is reserved at the bottom before fitting.
		if (NativeManager.jniIsAdUse()) {
			adSizeMargin = (int)(this.adBannerManager.getAdHeight() * density);
			// 広告を含めて判定する
			final int displayHeightTmp = displayHeight - adSizeMargin;
			// Example: a 480x800 display at density 1.5 gives 762 px of height; a 320x460 game and
			// an ad height of 50 give a 75 px margin and 687 px. The scale is min(1.5, 1.493) =
			// 1.493.
			this.screenScale = Math.min(displayWidth / gameScreenWidth, displayHeightTmp / gameScreenHeight);
		} else {
			// Without ads the whole remaining height is available and adSizeMargin stays 0.
			this.screenScale = Math.min(displayWidth / gameScreenWidth, displayHeight / gameScreenHeight);
		}
		// スケールが決まったのでネイティブ側に伝える
		NativeManager.jniSetScreenScale(this.screenScale);

		// ゲーム領域を下側中央に配置する（下部は広告分あけておく）
		final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams((int)(this.screenScale * gameScreenWidth), (int)(this.screenScale * gameScreenHeight), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		// The bottom margin keeps the ad strip free under the game; it is zero when ads are off.
		lp.setMargins(0, 0, 0, adSizeMargin);
		gameLayer = new FrameLayout(MainActivity.getInstance());
		// Added after the background, so the game is drawn above it.
		rootLayout.addView(gameLayer, lp);

		// サーフェイスビューを作成
		surfaceView = new GameSurfaceView(MainActivity.getInstance());

		// フレームレイアウトに追加
		gameLayer.addView(surfaceView);

		// 広告バナーを表示する
		adBannerManager.showAd();

		// スプラッシュ画面を貼り付ける
		SplashView.attach();

		// プログレスバーを作成する
		progressView = (LinearLayout)MainActivity.getInstance().getLayoutInflater().inflate(R.layout.progress, null);
		// Starts hidden and is added to the root last, so when setProgressVisible shows it, it
		// sits above the splash and the game.
		progressView.setVisibility(View.GONE);

		// 最上段にプログレスを表示する
		rootLayout.addView(progressView);
	}

	/**
	 * 終了処理を行う
	 */
	public final void shutdown() {
		// ShutdownTask runs on the GL thread and sets shutdownDone, which this loop polls every 10
		// ms. It must not be called from the GL thread, because the queued task could then never
		// run.
		surfaceView.queueEvent(new ShutdownTask(this));
		// GL スレッド側の終了処理が完了するまで待つ
		while (true) {
			// shutdownDone is volatile, so the write made on the GL thread is seen by this thread.
			if (this.shutdownDone) {
				break;
			}
			Logger.info("SEQ", "終了待ち");
			try {
				Thread.sleep(10);
			} catch (final InterruptedException e) {
				// An interrupt is only printed; polling goes on until the flag is set.
				e.printStackTrace();
			}
		}

		// 正常に終了したので解放処理をしてよい
		this.shutdownDone = false;
		if (this.adBannerManager != null) {
			this.adBannerManager.destroy();
		}
		if (this.frameTimer != null) {
			// reset is static; the frameTimer field only decides whether it is called.
			FrameTimer.reset();
		}
		if (this.bitmapLoader != null) {
			this.bitmapLoader.release();
		}
		if (this.soundManager != null) {
			this.soundManager.releaseAll();
		}
		if (this.messageHost != null) {
			this.messageHost.clearAll();
		}
		// インスタンスを初期化する
		instance = null;
		// Every field listed here returns to its initial value, including firstStart = true.
		// Because instance is now null, a new GameManager must be built before getInstance is used
		// again.
		this.rootLayout = null;
		this.gameLayer = null;
		this.surfaceView = null;
		this.splash = null;
		this.connectivityReceiver = null;
		this.adBannerManager = null;
		this.frameTimer = null;
		this.bitmapLoader = null;
		this.soundManager = null;
		this.webUrlLauncher = null;
		this.messageHost = null;
		this.emptyMarker = null;
		this.splashFinished = false;
		this.firstStart = true;
		this.shutdownDone = false;
	}

	/**
	 * 新しいビューを追加する
	 * @param view 追加するビュー
	 * @param lp レイアウトパラメータ
	 */
	public final void addView(final View view, final FrameLayout.LayoutParams lp) {
		// A null lp uses FrameLayout's default parameters, which fill the parent;
		// SplashView.attach relies on this to cover the whole root.
		if (lp == null) {
			rootLayout.addView(view);
		} else {
			rootLayout.addView(view, lp);
		}
	}

	/**
	 * 広告バナー管理の状態を切り替える
	 * @param status true なら loadAd、false なら showButton を呼び出す
	 */
	public final void setAdActive(final boolean status) {
		// Both branches do nothing once shutdown has cleared adBannerManager.
		if (status) {
			if (this.adBannerManager != null) {
				this.adBannerManager.loadAd();
			}
		} else {
			if (this.adBannerManager != null) {
				this.adBannerManager.showButton();
			}
		}
	}

	/**
	 * ゲームを画面非表示にしたときに呼び出します
	 */
	public final void suspendGame() {
		// loading is set and the progress request is posted before the suspend is queued, so
		// isLoading reports true from here until resumeGame.
		this.loading = true;
		setProgressVisible(true);
		// サーフェイスビューのロックで同期する
		synchronized (this.surfaceView.getLock()) {
			this.surfaceView.queueEvent(new SuspendTask(this));
			if (this.connectivityReceiver != null) {
				this.connectivityReceiver.setReceiverEnabled(false);
			}

			if (this.soundManager != null) {
				// Always muted here; resumeGame recomputes the real state through updateMute.
				this.soundManager.setMuted(true);
			}

			if (this.messageHost != null) {
				this.messageHost.dismissAll();
			}
		}
		Logger.info("SEQ", "end");
	}

	/**
	 * プログレス表示の可視状態を変更する 
	 * @param visible true=可視 false=非可視
	 */
	public final void setProgressVisible(final boolean visible) {
		// Callable from any thread, because the change is posted with runOnUiThread. Nothing
		// happens without an activity or before the constructor has inflated progressView.
		final MainActivity activity = MainActivity.getInstance();
		if (activity != null) {
			// プログレスビュー作成前なら何もしない
			if (this.progressView != null) {
				activity.runOnUiThread(new ProgressVisibilityTask(this, visible));
			}
		}
	}

	/**
	 *  ゲームを画面表示状態にしたときに呼び出します
	 */
	public final void resumeGame() {
		// loading clears at once, while the progress view is hidden later when ResumeTask runs on
		// the GL thread.
		this.loading = false;

		// はじめてのリジュームをはじく
		if (this.firstStart) {
			// The first resume after construction, or after shutdown resets the flag, only clears
			// the flag and queues nothing.
			this.firstStart = false;
		} else {
			synchronized (this.surfaceView.getLock()) {
				this.surfaceView.queueEvent(new ResumeTask(this));
				// スプラッシュ終了後のみ受信を有効にする
				if (this.splashFinished && (this.connectivityReceiver != null)) {
					this.connectivityReceiver.setReceiverEnabled(true);
				}

				if (this.soundManager != null) {
					// Lifts the suspend mute unless silent mode without a headset keeps it.
					updateMute();
				}

				if (this.adBannerManager != null) {
					// An ad is loaded only when the singleton and receiver exist and the network
					// is connected; otherwise the ad manager's button is shown.
					if ((instance != null) && (instance.connectivityReceiver != null) && ConnectivityActionReceiver.isNetworkConnected()) {
						this.adBannerManager.loadAd();
					} else {
						// ネットワーク未接続
						this.adBannerManager.showButton();
					}
				}

				if (this.messageHost != null) {
					Logger.info("SEQ", "start");
				}
			}
			Logger.info("SEQ", "end");
		}
	}

	/**
	 * サウンドのミュート設定を更新します
	 */
	public final void updateMute() {
		// Mutes when no headset is plugged in and silent mode is on. Needs soundManager, so this must
		// not be called after shutdown.
		if (shouldMute()) {
			// ミュートする
			this.soundManager.setMuted(true);
		} else {
			// ミュートを解除する
			this.soundManager.setMuted(false);
		}
	}

	/**
	 * スプラッシュアニメーションを開始します
	 */
	public final void showSplash() {
		Logger.info("SEQ", "start");
		// The animation must start on the UI thread, so it is posted; the rest of this method runs
		// on the calling thread.
		MainActivity.getInstance().runOnUiThread(new SplashStartTask(this.splash));
		Logger.info("SEQ", "end");

		// From here ads may load and the receiver listens; the actual loadAd call comes from
		// onSplashFinished when the animation ends.
		this.adBannerManager.enableLoad();

		this.connectivityReceiver.setReceiverEnabled(true);

		if (this.surfaceView != null) {
			// Touch is turned on only once the splash has started.
			this.surfaceView.setTouchEnabled(true);
		}
	}

	/**
	 * スプラッシュ終了を通知します。
	 */
	public final void onSplashFinished() {
		// Called by SplashAnimationListener at animation end. The splashFinished flag lets
		// resumeGame turn the receiver back on.
		if (this.adBannerManager != null) {
			this.adBannerManager.loadAd();
		}
		this.splashFinished = true;
	}

	/**
	 * ヘッドセット未接続かつサイレントモードか判定します
	 * @return ヘッドセット未接続かつサイレントモードならtrueを返します
	 */
	public final boolean shouldMute() {
		// Example: no headset with silent mode on gives true; a plugged headset gives false in
		// either mode. Like updateMute, this needs connectivityReceiver and cannot be used after
		// shutdown.
		return !this.connectivityReceiver.getHeadsetPlugged() && this.connectivityReceiver.getSilentMode();
	}

	/**
	 * ルートレイアウトを取得します
	 * @return ルートレイアウト
	 */
	public final FrameLayout getRootLayout() {
		return this.rootLayout;
	}

	/**
	 * フレームタイマーを取得します
	 * @return フレームタイマー
	 */
	public final FrameTimer getFrameTimer() {
		return this.frameTimer;
	}

	/**
	 * スプラッシュを取得します
	 * @return スプラッシュ
	 */
	public final SplashView getSplash() {
		return this.splash;
	}

	/**
	 * ビットマップローダーを取得します
	 * @return ビットマップローダー
	 */
	public final BitmapLoader getBitmapLoader() {
		return this.bitmapLoader;
	}

	/**
	 * サウンドマネージャーを取得します
	 * @return サウンドマネージャ
	 */
	public final SoundManager getSoundManager() {
		return this.soundManager;
	}

	/**
	 * Web URL ランチャーを取得します
	 * @return Web URL ランチャー
	 */
	public final WebUrlLauncher getWebUrlLauncher() {
		return this.webUrlLauncher;
	}

	/**
	 * メッセージホストを取得します
	 * @return メッセージホスト
	 */
	public final DialogManager getMessageHost() {
		return this.messageHost;
	}

	/**
	 * エンプティーマーカーを取得します
	 * @return エンプティーマーカ
	 */
	public final EmptyMarker getEmptyMarker() {
		return this.emptyMarker;
	}

	/**
	 * Twitter マネージャを取得します
	 * @return Twitter マネージャ
	 */
	public final TwitterManager getTwitterManager() {
		return this.twitterManager;
	}

	/**
	 * 接続アクションレシーバーを取得します
	 * @return 接続アクションレシーバー
	 */
	public final ConnectivityActionReceiver getConnectivityReceiver() {
		return this.connectivityReceiver;
	}

	/**
	 * サーフェイスビューを取得します
	 * @return サーフェイスビュー
	 */
	public final GameSurfaceView getSurfaceView() {
		return this.surfaceView;
	}

	/**
	 * 広告バナー管理を取得します
	 * @return 広告バナー管理
	 */
	public final AdBannerManager getAdBannerManager() {
		return this.adBannerManager;
	}

	/**
	 * ネイティブ側が保持する BGM 音量を取得します
	 * @return BGM 音量
	 */
	public final float getBgmVolume() {
		// The BGM volume is held on the native side; nothing is cached here.
		return NativeManager.jniGetBgmVolume();
	}

	/**
	 * ローディング中かを得ます
	 * @return ローディング中ならtrue
	 */
	public final boolean isLoading() {
		// True from suspendGame until the next resumeGame.
		return this.loading;
	}

	/**
	 * アクティビティ pause
	 */
	public final void onActivityPause() {
		Logger.info("SEQ", "サーフェイスポーズ要求");
		if (this.surfaceView != null) {
			// Forwards the activity's pause to the GL surface. After shutdown the surface view is
			// null and the call is ignored.
			this.surfaceView.onPause();
		}
	}

	/**
	 * アクティビティ resume
	 */
	public final void onActivityResume() {
		Logger.info("SEQ", "サーフェイスレジューム要求");
		if (this.surfaceView != null) {
			// Mirrors onActivityPause for resume.
			this.surfaceView.onResume();
		}
	}
}
