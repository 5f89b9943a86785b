// Stand-in for the Google Mobile Ads interstitial, which can't be had here: a requested ad counts
// as loaded at once, and show() uses it up. Requests and shows are logged under "InterstitialAd".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {

	private String adUnitId;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		Log.i("InterstitialAd", "ad loaded for " + adUnitId);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (loaded) {
			loaded = false;
			Log.i("InterstitialAd", "ad shown for " + adUnitId);
		}
	}
}
