/*
 * Hosts the game in a full-screen FrameLayout that holds KKomoMainView, started in the state given
 * by the START_STATE extra. A 50-pixel ad strip sits hidden at the bottom, and an interstitial is
 * created alongside it. The back key, pause and resume are passed to the main view's canvas: its
 * current state handles back, and the canvas stops and resumes the sound.
 */
package com.pritator.como;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class KKomoActivity extends Activity {
	// publisher code of the Belvevo offer wall
	public static final String BELVEVO_ID = "P0000kkomo";
	// page opened by the menu's banner button
	public static final String BANNER_URL = "http://www.pritator.example/como/";
	// int extra with the state the game starts in
	public static final String START_STATE = "state";

	KKomoMainView mainView;
	AdView mAdView;
	InterstitialAd mInterstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		FrameLayout layout = new FrameLayout(this);
		// Without the extra the game starts in state 110, the logo that StartTest waits on.
		mainView = new KKomoMainView(this, getIntent().getIntExtra(START_STATE, 110));
		layout.addView(mainView);

		mAdView = new AdView(this);
		mAdView.setVisibility(View.INVISIBLE);
		layout.addView(mAdView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50,
				Gravity.BOTTOM));
		mInterstitial = new InterstitialAd(this);

		setContentView(layout);
	}

	@Override
	public void onBackPressed() {
		// While the canvas or its state is null, back does nothing. super is never called, so only
		// the current state decides whether the activity leaves.
		if (mainView.mCanvas != null && mainView.mCanvas.sState != null) {
			mainView.mCanvas.sState.onBackPressed();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mainView.mCanvas != null) {
			mainView.mCanvas.stopSoundAll();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mainView.mCanvas != null) {
			mainView.mCanvas.resumeSound();
		}
	}
}
