package jp.Adlantis.Android;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the Adlantis ad network's banner view (no registry serves that SDK): a plain view.
 */
public class AdlantisView extends View {
	public AdlantisView(Context context) {
		super(context);
	}
}
