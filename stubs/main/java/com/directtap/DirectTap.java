// Stand-in for the DirectTap finish-screen ad SDK (no ad service here): the finish screen ends the activity.
package com.directtap;

import android.app.Activity;

public class DirectTap {
	public static class FinishScreen {
		private final Activity activity;

		public FinishScreen(Activity activity) {
			this.activity = activity;
		}

		public void show() {
			activity.finish();
		}
	}
}
