/*
 * Shares the player's score as plain text through a system chooser. Once the chooser closes, it
 * reopens the game at the menu state 1000 and finishes, whatever result came back.
 */
package com.pritator.como;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FaceActivity extends Activity {
	private static final int shareRequest = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int score = getIntent().getIntExtra("score", 0);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		// Integer division drops the last digit before the float division: a score of 8846 becomes
		// 884, then 88.4, so the text reads 88.4m.
		share.putExtra(Intent.EXTRA_TEXT, "Your score is " + score / 10 / 10.0f + "m!!!");
		startActivityForResult(Intent.createChooser(share, "Como"), shareRequest);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent i = new Intent(this, KKomoActivity.class);
		i.putExtra(KKomoActivity.START_STATE, 1000);
		startActivity(i);
		finish();
	}
}
