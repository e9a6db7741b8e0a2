// Stand-in for the Lobi SDK's ranking API (no ranking service here): keeps the signed-in user's best score
// per ranking in memory and refuses when nobody is signed in; result 0 is success.
package com.kayac.lobi.sdk.ranking;

import android.util.Log;

import com.kayac.lobi.sdk.LobiCore;
import com.kayac.lobi.sdk.LobiCoreAPI;

import java.util.HashMap;
import java.util.TreeMap;

public class LobiRankingAPI {
	// ranking id -> user name -> best score
	static final TreeMap<String, HashMap<String, Long>> rankings = new TreeMap<String, HashMap<String, Long>>();

	public static void sendRanking(String rankingId, long score, LobiCoreAPI.APICallback callback) {
		if (!LobiCore.isSignedIn()) {
			Log.i("Lobi", "sendRanking " + rankingId + " " + score + " refused: not signed in");
			callback.onResult(1, null);
			return;
		}
		synchronized (rankings) {
			HashMap<String, Long> ranking = rankings.get(rankingId);
			if (ranking == null) {
				ranking = new HashMap<String, Long>();
				rankings.put(rankingId, ranking);
			}
			Long best = ranking.get(LobiCore.userName);
			if (best == null || score > best) {
				ranking.put(LobiCore.userName, score);
			}
		}
		Log.i("Lobi", "sendRanking " + rankingId + " " + LobiCore.userName + " " + score);
		callback.onResult(0, null);
	}
}
