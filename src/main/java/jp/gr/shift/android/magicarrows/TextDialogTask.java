/*
 * Shows a scrollable text dialog sized to the game's scale. It computes a fit-to-screen factor
 * from the full display and the native game size, with no status bar or ad allowance, and scales
 * the font, padding and height by it. Web URLs in the message become links. OK and cancel both
 * lead to listeners that re-enable surface touch, and the shown dialog is added to the
 * DialogManager's list.
 */
package jp.gr.shift.android.magicarrows;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * テキストダイアログ表示タスク
 */
final class TextDialogTask implements Runnable {
	/** メッセージ本体 */
	private final String message;
	/** タイトル */
	private final String title;
	/**
	 * 親インスタンス
	 */
	final DialogManager host;

	/**
	 * コンストラクタ
	 * @param instance 親インスタンス
	 * @param msg メッセージ本体
	 * @param caption タイトル
	 */
	TextDialogTask(final DialogManager instance, final String msg, final String caption) {
		this.host = instance;
		this.message = msg;
		this.title = caption;
	}

	/**
	 * 実行する
	 */
	@Override
	public final void run() {
		@SuppressWarnings("unused")
		final BitmapLoader bitmapLoader = GameManager.getInstance().getBitmapLoader();

		final WindowManager winman = (WindowManager)MainActivity.getInstance().getSystemService(Context.WINDOW_SERVICE);
		final Display disp = winman.getDefaultDisplay();

		final int winWidth = disp.getWidth();
		final int winHeight = disp.getHeight();
		final float gameWidth = NativeManager.jniGetGameScreenWidth();
		final float gameHeight = NativeManager.jniGetGameScreenHeight();
		// Example: a 480x800 display and a 320x480 game give 1.5 and about 1.667, so scale is 1.5.
		// That yields 24 px text, 30/15 px padding and a 345 px scroll area.
		final float scaleWidth = winWidth / gameWidth;
		final float scaleHeight = winHeight / gameHeight;
		float scale = scaleWidth;
		if (scale > scaleHeight) {
			scale = scaleHeight;
		}

		// メッセージ部分の設定
		final MainActivity activity = MainActivity.getInstance();
		final TextView msgTextView = new TextView(activity);
		// Web URLs in the message become clickable links.
		msgTextView.setAutoLinkMask(Linkify.WEB_URLS);
		msgTextView.setTextColor(Color.BLACK);
		msgTextView.setBackgroundColor(Color.WHITE);
		// The size is in pixels, so it follows the game scale rather than the system font setting.
		msgTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(16 * scale));
		msgTextView.setText(this.message);
		msgTextView.setPadding((int)(20 * scale), (int)(10 * scale), (int)(20 * scale), (int)(10 * scale));

		// スクロールビューに載せる
		final ScrollView scrollView = new ScrollView(MainActivity.getInstance());
		scrollView.addView(msgTextView);

		// 画面に合わせて大きさを変更する
		final LinearLayout ll = new LinearLayout(activity);
		// A fixed height of 230 scaled units; longer text scrolls inside it.
		ll.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(230 * scale)));

		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
		alertDialogBuilder.setTitle(this.title);
		alertDialogBuilder.setView(ll);
		alertDialogBuilder.setIcon(R.drawable.blank);
		alertDialogBuilder.setPositiveButton(R.string.OK, new OkClickListener(this));
		alertDialogBuilder.setOnCancelListener(new CancelListener(this));

		final AlertDialog alertDialog = alertDialogBuilder.create();
		// Dialogs must be shown on the UI thread, so run has to be executed there.
		alertDialog.show();
		// Recorded in the manager's dialog list after it is shown.
		this.host.dialogs.add(alertDialog);
	}
}
