/*
 * Draws and moves the player character, its ribbon marks and the break effect. It also keeps the
 * character's tention, which is clamped to 0..2000 and grows on every frame drawn while the game
 * is in Pull. Images are loaded once, in the constructor, from asset paths through the game's
 * canvas, and initCharVar puts the character back at the start point. drawChar runs once per frame
 * and advances the walk or end animation by counting frames, so the animation speed follows the
 * frame rate. getIsAnimationEnd reports when the end animation has played out.
 */
package com.pritator.como;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class KKomoChar implements Constants {
	private static final String[] id_char = {"main/char_stand.png", "main/char_walk0.png", "main/char_walk1.png"};
	private static final String[] id_end = {"main/char_end0.png", "main/char_end1.png", "main/char_end2.png"};
	// 0 : start point and let go, 1 : blinking start mark, 2 : at the finger
	private static final String[] id_ribbon = {"main/ribbon0.png", "main/ribbon1.png", "main/ribbon2.png"};

	private static final int stand = 0;
	private static final int walk = 1;
	/**
	 * Passing this to setCharIndex plays the three end images; the value lies outside the 0 and 1
	 * used for standing and walking.
	 */
	static final int endAnimation = 7;
	/**
	 * Upper bound of tention; the deep pull in RoundTest stops at exactly this value.
	 */
	static final int maxTention = 2000;
	private static final int step = 3;
	/**
	 * Number of frames each animation image stays on screen.
	 */
	private static final int aniDelay = 5;
	/**
	 * Milliseconds the blinking ribbon stays on, and then stays off.
	 */
	private static final int blinkTime = 400;

	Bitmap[] charImage, endImage, ribbon;
	Bitmap effectBreak;
	KKomoMainGame mg;

	public int cx, cy;
	private int charIndex, tention, aniFrame, aniCount;
	private boolean isAnimationEnd;

	public KKomoChar(KKomoMainGame mg) {
		this.mg = mg;
		loadImage();
		initCharVar();
	}

	public void loadImage() {
		charImage = new Bitmap[id_char.length];
		for (int i = 0; i < charImage.length; i++) {
			charImage[i] = Util.loadImage(id_char[i], mg.mc.app);
		}
		endImage = new Bitmap[id_end.length];
		for (int i = 0; i < endImage.length; i++) {
			endImage[i] = Util.loadImage(id_end[i], mg.mc.app);
		}
		ribbon = new Bitmap[id_ribbon.length];
		for (int i = 0; i < ribbon.length; i++) {
			ribbon[i] = Util.loadImage(id_ribbon[i], mg.mc.app);
		}
		effectBreak = Util.loadImage("main/effect_break.png", mg.mc.app);
	}

	public void initCharVar() {
		// stands on the start point of the line (startX = width / 2, startY = 172)
		cx = mg.width / 2;
		cy = 170;
		tention = 0;
		charIndex = stand;
		aniFrame = 0;
		aniCount = 0;
		isAnimationEnd = false;
	}

	public void minusPosition() {
		cx -= step;
		charIndex = walk;
	}

	public void plusPosition() {
		cx += step;
		charIndex = walk;
	}

	public void setCharStop() {
		charIndex = stand;
	}

	/**
	 * Restarts the counters so that a new end animation always shows all three images.
	 */
	public void setCharIndex(int index) {
		charIndex = index;
		aniFrame = 0;
		aniCount = 0;
		isAnimationEnd = false;
	}

	public boolean getIsAnimationEnd() {
		return isAnimationEnd;
	}

	public int getTention() {
		return tention;
	}

	/**
	 * Example: 1990 + 25 is clamped to 2000. Negative values lower the tention but never take it
	 * below 0.
	 */
	public void addTention(int value) {
		tention += value;
		if (tention < 0) {
			tention = 0;
		} else if (tention > maxTention) {
			tention = maxTention;
		}
	}

	public void drawChar(Canvas g, Paint p, int gameState) {
		// Example: a pull speed of 25 adds 1 + 25 / 10 = 3 per frame. A negative speed counts as
		// 0, so each Pull frame adds at least 1.
		if (gameState == KKomoMainGame.Pull) {
			// the deeper the finger, the faster the pull and the tension
			addTention(1 + Math.max(0, mg.getPullSpeed()) / 10);
		}
		Bitmap image;
		// With aniDelay at 5, the image changes on the 5th and 10th calls after setCharIndex.
		// isAnimationEnd turns true on the 15th call, once the last image has been shown for five
		// frames.
		if (charIndex == endAnimation) {
			if (++aniCount >= aniDelay) {
				aniCount = 0;
				if (aniFrame < endImage.length - 1) {
					aniFrame++;
				} else {
					isAnimationEnd = true;
				}
			}
			image = endImage[aniFrame];
		} else if (charIndex == walk) {
			if (++aniCount >= aniDelay) {
				aniCount = 0;
				// Alternates between 0 and 1, so the walk shows charImage[1] and charImage[2] in
				// turn.
				aniFrame = (aniFrame + 1) % 2;
			}
			image = charImage[walk + aniFrame];
		} else {
			image = charImage[stand];
		}
		// anchor: bottom | horizontal center
		Util.drawImage(g, p, image, cx, cy, 0x1 | 0x1000);
	}

	public void drawRibbon(Canvas g, Paint p, int x, int y, int type) {
		Util.drawImage(g, p, ribbon[type], x, y, 0x1000 | 0x100);
	}

	public void drawBlinkRibbon(Canvas g, Paint p, int x, int y) {
		// The ribbon is drawn only in even 400 ms slots: on for 0–399 ms, off for 400–799 ms, and
		// so on.
		if ((System.currentTimeMillis() / blinkTime) % 2 == 0) {
			drawRibbon(g, p, x, y, 1);
		}
	}

	public void drawEffectBreak(Canvas g, Paint p, int x, int y) {
		Util.drawImage(g, p, effectBreak, x, y, 0x1000 | 0x100);
	}
}
