// Stand-in for Google Mobile Ads' banner view (no ad service here): a plain View that holds the banner's place.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * a plain View here, unlike Google's, which is a ViewGroup
 */
public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}
}
