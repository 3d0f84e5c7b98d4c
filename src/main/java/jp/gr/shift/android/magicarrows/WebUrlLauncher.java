/*
 * Opens the URL with a view intent only while ConnectivityActionReceiver reports a network
 * connection; otherwise the call does nothing.
 */
package jp.gr.shift.android.magicarrows;

import android.content.Intent;
import android.net.Uri;

public final class WebUrlLauncher {

	public static void openUrl(final String urlString) {
		GameManager.getInstance().getConnectivityReceiver();
		if (ConnectivityActionReceiver.isNetworkConnected()) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
			MainActivity.getInstance().startActivity(intent);
		}
	}
}
