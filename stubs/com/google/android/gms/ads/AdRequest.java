// Stand-in for the Google Mobile Ads request, which can't be had here: a request carries nothing,
// and the stand-in InterstitialAd loads its ad from any request.
package com.google.android.gms.ads;

public final class AdRequest {

	public static final class Builder {

		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
