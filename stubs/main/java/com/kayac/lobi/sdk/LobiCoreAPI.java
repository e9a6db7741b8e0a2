// Stand-in for the Lobi SDK's account API (no sign-in service here): signs in and renames in memory;
// result 0 is success.
package com.kayac.lobi.sdk;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LobiCoreAPI {
	public interface APICallback {
		void onResult(int result, JSONObject json);
	}

	public static void signupWithBaseName(String baseName, APICallback callback) {
		LobiCore.userName = baseName;
		Log.i("Lobi", "signup " + baseName);
		callback.onResult(0, user());
	}

	public static void updateUserName(String name, APICallback callback) {
		if (!LobiCore.isSignedIn()) {
			callback.onResult(1, null);
			return;
		}
		LobiCore.userName = name;
		Log.i("Lobi", "updateUserName " + name);
		callback.onResult(0, user());
	}

	private static JSONObject user() {
		try {
			return new JSONObject().put("name", LobiCore.userName);
		} catch (JSONException e) {
			return null;
		}
	}
}
