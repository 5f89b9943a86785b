// Stand-in for the games sign-in helper, which can't be had here: the player is signed out at
// first, and a user-initiated sign-in succeeds at once and calls onSignInSucceeded.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {

	private final GoogleApiClient apiClient = new GoogleApiClient();
	private boolean signedIn = false;

	public abstract void onSignInFailed();

	public abstract void onSignInSucceeded();

	protected GoogleApiClient getApiClient() {
		return apiClient;
	}

	protected boolean isSignedIn() {
		return signedIn;
	}

	protected void beginUserInitiatedSignIn() {
		signedIn = true;
		onSignInSucceeded();
	}

	protected void showAlert(String message) {
		new AlertDialog.Builder(this).setMessage(message).setNeutralButton(android.R.string.ok, null).create().show();
	}
}
