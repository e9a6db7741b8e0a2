// Stand-in for Google Mobile Ads' interstitial (no ad service here): loadAd makes it loaded,
// show() puts a plain blank dialog in the ad's place and uses the ad up until the next loadAd.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;

public class InterstitialAd {
	private final Context context;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void loadAd(AdRequest request) {
		// loaded at once, unlike Google's, which loads asynchronously
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen).show();
		}
	}
}
