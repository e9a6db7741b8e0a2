// Stand-in for the Lobi SDK's ranking screen (no ranking service here): logs the rankings it holds.
package com.kayac.lobi.sdk.ranking;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class LobiRanking {
	public static void presentRanking() {
		synchronized (LobiRankingAPI.rankings) {
			Log.i("Lobi", "presentRanking " + LobiRankingAPI.rankings.size() + " rankings");
			for (Map.Entry<String, HashMap<String, Long>> ranking : LobiRankingAPI.rankings.entrySet()) {
				Log.i("Lobi", "ranking " + ranking.getKey() + " " + ranking.getValue());
			}
		}
	}
}
