/*
 * Tutorial screen that shows a single full-screen image and leaves on the first tap release or
 * back press.
 */
package com.pritator.como;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class KKomoTutorial extends KKomoState implements Constants {
	Bitmap tutorialImage = null;
	int width, height, halfWidth, halfHeight;
	KKomoMainCanvas mc;

	public KKomoTutorial(KKomoMainCanvas canvas) {
		mc = canvas;
		init(mc.width, mc.height);
	}

	@Override
	public void init(int w, int h) {
		width = w;
		height = h;
		halfWidth = w / 2;
		halfHeight = h / 2;
		loadImage();
	}

	@Override
	public void loadImage() {
		tutorialImage = Util.loadImage("menu/introductionback.png", mc.app);
	}

	@Override
	public void freeImage() {
		tutorialImage = null;
	}

	@Override
	public void draw(Canvas g, Paint p) {
		Util.drawImage(g, p, tutorialImage, 0, 0, 0);
	}

	@Override
	public void keyPressed(int eventVar, int[] xyd, int[] xym, int[] xyu) {
		switch (eventVar) {
		case MotionEvent.ACTION_UP:
			// Any release clears mainGame.isInit and turns on its start animation before switching
			// to state 0, so both flags are already set when the switch happens.
			mc.mainGame.isInit = false;
			mc.mainGame.set_gameStartAni(true);
			mc.changeState(0);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes to state 1000 instead of starting the game.
		mc.changeState(1000);
	}
}
