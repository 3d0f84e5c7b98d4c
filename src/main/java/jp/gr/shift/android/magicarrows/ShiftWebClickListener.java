package jp.gr.shift.android.magicarrows;

import android.view.View;

final class ShiftWebClickListener implements View.OnClickListener {
	final AdBannerManager owner;

	ShiftWebClickListener(final AdBannerManager owner) {
		this.owner = owner;
	}

	/**
	 * Opens the web page only when the game and its web URL launcher both exist.
	 */
	@Override
	public final void onClick(View v) {
		if (GameManager.getInstance() != null
				&& GameManager.getInstance().getWebUrlLauncher() != null) {
			// 広告ボタンが押されたとき
			WebUrlLauncher.openUrl(NativeManager.jniGetShiftWebURL());
		}
	}
}
