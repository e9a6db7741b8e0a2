// Stand-in for Google Mobile Ads' ad request (no ad service here): made by new AdRequest.Builder().build().
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
