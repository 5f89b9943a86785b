// Stand-in for the Google Play games service, which can't be had here: leaderboards keep the best
// submitted score per leaderboard id in memory, and the board screen's intent carries them.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {

	public static final class Leaderboards {

		private static final Map<String, Long> bestScores = new HashMap<String, Long>();

		public static void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
			Long best = bestScores.get(leaderboardId);
			if (best == null || score > best) {
				bestScores.put(leaderboardId, score);
			}
		}

		public static Intent getAllLeaderboardsIntent(GoogleApiClient apiClient) {
			Intent intent = new Intent("com.google.android.gms.games.SHOW_LEADERBOARDS");
			for (Map.Entry<String, Long> board : bestScores.entrySet()) {
				intent.putExtra(board.getKey(), board.getValue().longValue());
			}
			return intent;
		}
	}
}
