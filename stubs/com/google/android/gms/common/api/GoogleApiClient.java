// Stand-in for the Google Play services api client, which can't be had here: the handle that
// BaseGameActivity gives to the games calls.
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
