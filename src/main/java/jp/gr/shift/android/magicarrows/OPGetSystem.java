/*
 * Acts as a custom banner event for ad mediation. It builds an AdlantisView only when the
 * requested label and parameter match native slot 0, and passes that view to the listener. If the
 * game manager or its banner manager is missing, or any argument is null, it returns without
 * notifying the listener.
 */
package jp.gr.shift.android.magicarrows;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;

import jp.Adlantis.Android.AdlantisView;

public class OPGetSystem implements CustomEventBanner {
	@Override
	public void requestBannerAd(CustomEventBannerListener listener, Activity activity, String label, String param, AdSize adSize, MediationAdRequest request) {
		if (GameManager.getInstance() == null || GameManager.getInstance().getAdBannerManager() == null) {
			return;
		}
		
		if (listener == null || activity == null || label == null || param == null || adSize == null || request == null) {
			return;
		}
		
		AdlantisView view = null;
		// Any other label or parameter leaves view null, so the listener is never called for that
		// request.
		if (NativeManager.jniGetOPSystemID(0).equals(label) && NativeManager.jniGetOPSystemParameter(0).equals(param)) {
			view = new AdlantisView(activity);
			// The banner is sized to the requested ad size in pixels and anchored bottom-center in
			// a FrameLayout.
			view.setLayoutParams(new FrameLayout.LayoutParams(adSize.getWidthInPixels(activity), adSize.getHeightInPixels(activity), Gravity.BOTTOM | Gravity.CENTER));
		}
		
		if (view != null) {
			// リスナーに通知
			listener.onReceivedAd(view);
		}
	}
}
