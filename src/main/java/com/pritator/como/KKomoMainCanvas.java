/*
 * Runs the game loop on its own thread and routes drawing and touch input to the current screen,
 * held in sState. Each pass of run locks the surface, handles a pending touch, keeps background
 * music going, and draws. The first draw builds every screen and loads saved data before switching
 * to the starting state. Screens switch through changeState, which also shows or hides ads on the
 * UI thread. Drawing uses a fixed 480x800 layout scaled to the real surface.
 */
package com.pritator.como;

import android.app.Application;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.google.android.gms.ads.AdRequest;

public class KKomoMainCanvas implements Runnable, Constants {
	KKomoState sState;
	StandardStart start;
	KKomoLogo1 logo1;
	KKomoLogo2 logo2;
	KKomoMainMenu mainMenu;
	KKomoMainGame mainGame;
	KKomoTutorial tutorial;
	KKomoSave kSave;
	public int highScore;
	// true when the screen size differs from the 480x800 layout and drawing must be scaled
	public boolean isScaled;
	public float lrWidth, lrHeight;
	public int rWidth, rHeight;
	public int width, height, halfWidth, halfHeight;

	long prevShowTime;
	
	Thread thread = null;
	boolean isRun = true;
	boolean loading = true;

	// type of the pending touch event
	public int eventVar;
	// touch coordinates: [0] is x, [1] is y
	public int[] xyd = new int[2], xym = new int[2], xyu = new int[2];

	public boolean sound = true, vibration = true;

	KKomoMainView mv;
	Application app;
	SurfaceHolder holder;
	private int state;
	Vibrator vib;
	Sound snd;

	public KKomoMainCanvas(KKomoMainView mainView, Application app, SurfaceHolder holder, int state) {
		this.mv = mainView;
		this.app = app;
		this.holder = holder;
		this.state = state;

		vib = (Vibrator) this.app.getSystemService(Context.VIBRATOR_SERVICE);
		backPaint=new Paint();
		backPaint.setAntiAlias(true);
	}

	public void init(int w, int h) {
		width = 480;
		height = 800;
		// The halves come from the real w and h, while width and height stay at the 480x800
		// layout; a 720x1280 surface gives scales of 1.5 and 1.6.
		halfWidth = w / 2;
		halfHeight = h / 2;
		rWidth = w;
		rHeight = h;

		lrWidth = 1.0f * rWidth / width;
		lrHeight = 1.0f * rHeight / height;
		if (lrWidth == 1 && lrHeight == 1) {
			isScaled = false;
		} else {
			isScaled = true;
		}
	}

	public void startGame() {
		thread = new Thread(this);
		// isRun is set before start so the new loop does not exit at once; stopGame only clears
		// it, and the loop ends after its current pass.
		isRun = true;
		thread.start();

	}

	public void stopGame() {
		isRun = false;
	}

	@Override
	public void run() {
		while (isRun) {
			Canvas canvas = null;
			// Exceptions are swallowed, and the canvas is posted outside the try so a failed draw
			// still releases the surface.
			try {
				canvas = holder.lockCanvas(null);
				synchronized (holder) {
					if (touch) {
						keyPressed();
						touch = false;
					}

					if (snd != null) {
						// Music starts once per titleSound reset and not on states 110 and 120,
						// the two logo screens; resumeSound clears titleSound to restart it.
						if (!titleSound && KKomoState.currentState != 110
								&& KKomoState.currentState != 120) {
							snd.playBg(sound, 0, true);
							titleSound = true;
						}
						snd.playSound();
					}
					draw(canvas, backPaint);
				}
				Thread.sleep(1);
			} catch (Exception e) {

			}
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}

		}
	}

	Paint backPaint;
	public void draw(Canvas canvas, Paint paint) {
		if (loading) {

			// Every screen is built here, on the loop thread, and nothing is drawn on this first
			// pass.
			snd = new Sound(app);
			start = new StandardStart(this);
			logo1 = new KKomoLogo1(this);
			logo2 = new KKomoLogo2(this);
			mainMenu = new KKomoMainMenu(this);
			mainGame = new KKomoMainGame(this);
			mainGame.loadImage();
			tutorial = new KKomoTutorial(this);

			kSave = new KKomoSave();
			kSave.loadData(this);

			// sState needs a value before changeState, which sets menuCursor on it even when the
			// state code matches no case.
			sState = logo1;
			
			changeState(state);
			
			loading = false;
		} else {
			if (isScaled) {
				canvas.save();
				canvas.scale(lrWidth, lrHeight);
				sState.draw(canvas, paint);
				canvas.restore();
			} else {
				sState.draw(canvas, paint);
			}
		}
	}

	boolean backAni;
	boolean backgroundChange;
	boolean touch;
	boolean titleSound;
	public void changeState(int nextState) {
		KKomoState.currentState = nextState;
		
		switch (nextState) {
		case 100:
			sState = start;
			break;
		case 110:
			sState = logo1;
			break;
		case 120:
			sState = logo2;
			break;
		case 0:
			if(mv.kKomoActivity.mAdView.getVisibility()==View.VISIBLE){
				mv.kKomoActivity.mAdView.post(new Runnable() {
					@Override
					public void run() {
						mv.kKomoActivity.mAdView.setVisibility(View.INVISIBLE);						
					}
				});
			}
			sState = mainGame;
			break;
		case 160:
			mv.kKomoActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (Util.checkNetwork(mv.kKomoActivity)) {
						// An interstitial shows at most once per 300000 ms (5 minutes), and only
						// when online and one is loaded.
						if (System.currentTimeMillis() - prevShowTime > 300000) {
							if (mv.kKomoActivity.mInterstitial.isLoaded() ) {
								mv.kKomoActivity.mInterstitial.show();
								prevShowTime = System.currentTimeMillis();
							}
						}
					}
				}
			});
			sState = tutorial;
			break;
		case 1000:
			if (mv.kKomoActivity.mAdView.getVisibility() == View.INVISIBLE) {
				mv.kKomoActivity.mAdView.post(new Runnable() {
					@Override
					public void run() {
						// This runs later on the UI thread, so it sees sState as it is then,
						// normally mainMenu.
						if (sState != tutorial) {
							mv.kKomoActivity.mInterstitial.loadAd(new AdRequest.Builder().build());
							mv.kKomoActivity.mAdView.setVisibility(View.VISIBLE);
							mv.kKomoActivity.mAdView.setBackgroundColor(0x000000);
						}
					}
				});
			}
			sState = mainMenu;
			break;
		}
		sState.menuCursor = -1;
	}

	public void keyPressed() {
		if (!loading) {
			sState.keyPressed(eventVar, xyd, xym, xyu);
			// After a release the coordinates and eventVar go back to -1, so the finished gesture
			// is not delivered again.
			if (eventVar == MotionEvent.ACTION_UP) {
				xyd[0] = -1;
				xyd[1] = -1;
				xym[0] = -1;
				xym[1] = -1;
				xyu[0] = -1;
				xyu[1] = -1;
				eventVar = -1;
			}
		}
	}

	public void stopSoundAll() {
		if (snd != null) {
			snd.stopSoundAll(sound);
			
		}
	}

	public void resumeSound(){
		titleSound=false;
	}
	
	public void vibrate(int time) {
		if (vibration) {
			vib.vibrate(time);
		}
	}
}
