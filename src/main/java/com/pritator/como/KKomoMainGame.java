/*
 * Runs one round of a pull-and-release game. Touches feed keyPressed and each draw call advances a
 * state machine through Ready, Pull, Release and End. A touch moved from near the start point into
 * the lower area begins Pull. Pull ends on touch up, when the finger rises above the middle band,
 * or when the character's tension reaches its maximum; the switch to Release happens 100 ms later
 * from a java.util.Timer thread. Release shrinks the pulled line back along a straight line fitted
 * by calcurateReleaseVar until it reaches the start, then End shows the result. draw calls
 * initGameVar whenever isInit is false, so clearing isInit restarts a round.
 */
package com.pritator.como;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;

import java.util.Timer;
import java.util.TimerTask;

public class KKomoMainGame extends KKomoState implements Constants{
	int width, height;
	int halfWidth, halfHeight;
	
	/**
	 * Screen split: upHeight is the top area, middleHeight the band under it, and downHeight the
	 * rest below.
	 */
	public int upHeight;
	public int downHeight;
	public int middleHeight;
	
	public int endMode;
	
	public static final int Ready = 10;
	public static final int Pull = 20;
	public static final int Release = 40;
	public static final int End = 50;
	public static final int incresePoint = 10;
	
	private static final int startAreaWidth = 50;
	private static final int startAreaHeight = 50;
	private int startX;
	private int startY;
	private int pointX;
	private int pointY;
	private int scrollStartY;
	/**
	 * Extra length added to the line while pulling; it grows by pullSpeed each frame and shrinks
	 * by releaseSpeed during Release.
	 */
	private int pullLength;
	private int score;
	
	private boolean gameStartAni;
	/**
	 * Slope, intercept and per-frame speed of the straight path the line end follows back during
	 * Release.
	 */
	private float releaseSlope;
	private float releaseIntercept;
	private int releaseSpeed;
	
	KKomoMainCanvas mc;
	public boolean isInit;
	KKomoChar kChar;
	KKomoItem kItem;
	
	int gameState; // 10 : ready, 20 : pull, 40 : release, 50 : end
	int readyNum;
	
	MainGameResult mgr;
	MainGameBackground mgb;
	MainGameBar mainGameBar;
	
	private static final int minReleaseSpeed = 10;
	private static final int maxReleaseSpeed = 10000;

	private static final int touchUp = 1;
	private static final int lineBreak = 2;
	/**
	 * Frames the break effect has been shown; capped at 3 in draw.
	 */
	public long breakEffectDelay;
	
    Path path;
    
    public final float menuBackScaleMax = 13.0f;
    private float menuBackScale = menuBackScaleMax;
	
	public KKomoMainGame(KKomoMainCanvas mc) {
		this.mc = mc;
		init(mc.width, mc.height);
		kChar = new KKomoChar(this);
		kItem = new KKomoItem(this);
	}
	
	public void init(int width, int height) {
		this.width = width;
		this.height = height;
		
		halfWidth = width / 2;
		halfHeight = height / 2;
		loadImage();
		gameState = Ready;	
	}
	
	public void loadImage() {
		mgb = new MainGameBackground(this);
		mgb.loadImage();
		middleHeight = 5;
		upHeight = 240;
		// For a height of 800 this gives 800 - (240 + 5) = 555.
		downHeight = height - (upHeight + middleHeight);
		mgr = new MainGameResult(this);
		mainGameBar = new MainGameBar(this);
	}

	public void freeImage() {
		
	}
	
	public void set_gameStartAni(boolean ani) {
		gameStartAni = ani;
	}
	
	/**
	 * Set from the touch depth in keyPressed and zeroed when a pull ends, so the line stops
	 * growing.
	 */
	private int pullSpeed = 10;
	public void draw(Canvas g, Paint p) {
		if(!isInit) {
			initGameVar();
		}
		if(gameStartAni) {
			g.save();
			// The intro zooms from 13 down by 0.3 per frame, clamped at 1, which takes about 40
			// frames; until then draw returns early and only the intro scene is drawn.
			if(menuBackScale > 1.0f) {
				menuBackScale -= 0.3f;
				if(menuBackScale < 1.0f) {
					menuBackScale = 1.0f;
				}
			}
			g.scale(menuBackScale, menuBackScale, width/2, 115);
			
			mgb.drawBack(g, p, gameState, startY, pointY, scrollStartY, pullLength);
			kChar.drawChar(g, p, gameState);
			
			kChar.drawRibbon(g, p, startX - 2, startY + 12, 0);
			
			g.restore();
			if(menuBackScale == 1.0f) {
				gameStartAni = false;
			} else {
				return;
			}
		}
		
		// Keeps pullLength from going negative when pullSpeed is negative, and stops further
		// growth.
		if(pullLength + pullSpeed < 0) {
			pullLength = 0;
			pullSpeed = 0;
		}
		
		mgb.drawBack(g, p, gameState, startY, pointY, scrollStartY, pullLength);
		
		switch(gameState) {
		case Pull:
			// Moves the character toward the finger with a 3-pixel dead band; startX then ends
			// equal to kChar.cx, so the line's anchor follows the character.
			if(Math.abs(kChar.cx - pointX) > 3) {
				if(kChar.cx > pointX) {
					kChar.minusPosition();
					startX -= 3;
				} else if(kChar.cx < pointX) {
					kChar.plusPosition();
					startX += 3;
				}
				startX = kChar.cx;
			} else {
				kChar.setCharStop();
			}
			break;
		}
		
		kChar.drawChar(g, p, gameState);
		
		if(gameState == Pull) {
			kItem.draw(g, p, kChar.cx, kChar.cy);
		}
		
		switch(gameState) {
		case Ready:
			kChar.drawBlinkRibbon(g, p, startX - 2, startY + 12);
			break;
		case Pull:
			pullLength += pullSpeed;
			g.save();
			// The line is drawn twice under two clips: above upHeight the start stays fixed and
			// the end is pushed down by pullLength, and below it the start is pulled up by
			// pullLength.
			g.clipRect(0, 0, width, upHeight);
			p.setColor(0xFF000000);
			drawVolumeLine(g, p, startX, startY, pointX, pointY + pullLength);
			g.restore();
			g.save();
			g.clipRect(0, upHeight, width, height);
			p.setColor(0xFF000000);
			drawVolumeLine(g, p, startX, startY - pullLength, pointX, pointY);
			g.restore();
			if(pullLength > 0) {
				mgb.drawMiddelLine(g, p);
			}
			mainGameBar.draw(g, p, calcurateScore());
			kChar.drawRibbon(g, p, pointX, pointY + 15, 2);
			
			// Reaching maximum tension ends the pull as a line break and freezes the score at this
			// frame's value.
			if(kChar.getTention() >= KKomoChar.maxTention) {
				endMode = lineBreak;
				calcurateReleaseVar();
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						gameState = Release;
					}
				}, 100);
				pullSpeed = 0;
				score = calcurateScore();
			}
			tentionVibrate();
			playhuhuhu();
			break;
		case Release:
			g.save();
			if(pullLength > 0) {
				// The end moves back along the fitted line, so x is recomputed from the current y
				// each frame.
				pullLength -= releaseSpeed;
				if(pullLength < 0) {
					pullLength = 0;
				}
				float xpos = calcurateReleaseX(pointY + pullLength);
				g.clipRect(0, 0, width, upHeight);
				p.setColor(0xFF000000);
				drawVolumeLine(g, p, startX, startY, xpos, pointY + pullLength);

				g.restore();
				g.save();
				g.clipRect(0, upHeight + middleHeight, width, height);
				p.setColor(0xFF000000);
				drawVolumeLine(g, p, startX, startY - pullLength, xpos, pointY);
				
				// pointY closes a tenth of its gap to startY per frame; for pointY 672 and startY
				// 172 it drops by 50 to 622.
				pointY -= (pointY - startY) / 10;
				pointX = (int)calcurateReleaseX(pointY + pullLength);
				g.restore();
				g.save();
				mgb.drawMiddelLine(g, p);
				if(endMode == lineBreak) {
					if(breakEffectDelay < 3) {
						kChar.drawEffectBreak(g, p, pointX, pointY);
						breakEffectDelay++;
					}
				} else if(endMode == touchUp) {
					kChar.drawRibbon(g, p, pointX, pointY + 30, 0);
				}
			} else {
				// Once pullLength is 0, pointY moves up by releaseSpeed and is clamped at startY.
				pointY -= releaseSpeed;
				if(pointY < startY) {
					pointY = startY;
				}
				float xpos = calcurateReleaseX(pointY);
				p.setColor(0xFF000000);
				drawVolumeLine(g, p, startX, startY, xpos, pointY);
			}
			g.restore();
			// End starts only when both the extra length and the end point have settled at the
			// start.
			if(pullLength == 0 && pointY == startY) {
				gameState = End;
				mc.snd.setSound(mc.sound, 4, false);
				kChar.setCharIndex(KKomoChar.endAnimation);
			}
			break;
		case End:
			// The result screen waits for the character's end animation to finish.
			if(kChar.getIsAnimationEnd()) {
				mgr.draw(g, p, score);				
			}
			break;
		}
	}

	public void keyPressed(int touchState, int[] xyd, int[] xym, int[] xyu) {
		switch(gameState) {
		case Ready:
			switch(touchState) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				// When the canvas is scaled, raw touch coordinates are divided by lrWidth and
				// lrHeight to get game coordinates.
				if(mc.isScaled) {
					if(Util.checkTouchArea((int)(xym[0] / mc.lrWidth), (int)(xym[1] / mc.lrHeight), startX, startY, 100, 100)) {
						// 아래 조건문을 사용중이다.
						if(upHeight < xym[1] / mc.lrHeight) {
							gameState = Pull;
							pointX = (int)(xym[0] / mc.lrWidth);
							pointY = (int)(xym[1] / mc.lrHeight);
						}
					}
				} else {
					if(Util.checkTouchArea(xym[0], xym[1], startX, startY, 100, 100)) {
						// 아래 조건문을 사용중이다.
						if(upHeight < xym[1]) {
							gameState = Pull;
							pointX = xym[0];
							pointY = xym[1];
						}
					}
				}
				break;
			}
			break;
		case Pull:
			switch(touchState) {
			case MotionEvent.ACTION_MOVE:
				if(mc.isScaled) {
					pointX = (int)(xym[0] / mc.lrWidth);
					pointY = (int)(xym[1] / mc.lrHeight);
				} else {
					pointX = xym[0];
					pointY = xym[1];
				}
				// Depth below the band sets the growth rate; for pointY 400 it is (400 - 255) / 5
				// = 29 per frame, and it is negative above 255.
				this.pullSpeed = (pointY - (upHeight + middleHeight + 10)) / 5;
				// Rising above the band aborts the pull with score 0; endMode is not set here, so
				// it keeps its value, which initGameVar sets to 0.
				if(pointY < upHeight + middleHeight) {
					calcurateReleaseVar();
					Timer timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							gameState = Release;
						}
					}, 100);
					pullSpeed = 0;
					pullLength = 0;
					score = 0;
				}
				break;
			case MotionEvent.ACTION_UP:
				endMode = touchUp;
				calcurateReleaseVar();
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						gameState = Release;
					}
				}, 100);
				pullSpeed = 0;
				score = calcurateScore();
				break;
			}
			break;
		case Release:
			break;
		case End:
			mgr.keyPressed(touchState, xyd, xym, xyu);
			break;
		}
	}
	
	private void calcurateReleaseVar() {
		
		// Fits the line through (startX, startY) and (pointX, pointY + pullLength); for start
		// (240,172), point (300,400) and pullLength 100 the slope is 328 / 60, about 5.47, and the
		// speed is 32.
		releaseSlope = (1.0f * (pointY + pullLength - startY) / (pointX - startX));
		releaseIntercept = pointY + pullLength - releaseSlope * pointX;
		
		releaseSpeed = (pointY + pullLength - startY) / 10;
	
		// Speed is kept within 10 to 10000 so the return never stalls.
		if(releaseSpeed < minReleaseSpeed) {
			releaseSpeed = minReleaseSpeed;
		} else if(releaseSpeed > maxReleaseSpeed) {
			releaseSpeed = maxReleaseSpeed;
		}
	}
	
	// x of the release line at y; straight above the start the line is vertical
	private float calcurateReleaseX(int y) {
		return Float.isInfinite(releaseSlope) ? startX : (y - releaseIntercept) / releaseSlope;
	}
	
	/**
	 * Gives the x where the line crosses the bar's height; it also stores releaseSlope and
	 * releaseIntercept, which changes what calcurateReleaseX returns. When the line is vertical it
	 * returns pointX.
	 */
	public int calcurateBarX() {
		int f;
		if(pointX - startX == 0) {
			f = pointX;
		} else {
			releaseSlope = (1.0f * (pointY + pullLength - startY) / (pointX - startX));
			releaseIntercept = pointY + pullLength - releaseSlope * pointX;
			
			f = (int)((calcurateBarY() + pullLength - releaseIntercept) / releaseSlope);
		}
		return f;
	}

	public int calcurateBarY() {
		// The bar sits 150 pixels above the touch point.
		return pointY - 130 - 20;
	}
	
	public void initGameVar() {
		// Resetting the scale lets the intro zoom replay when gameStartAni is set again; setting
		// isInit stops draw from calling this every frame.
		menuBackScale = menuBackScaleMax;
		gameState = Ready;
		startX = width / 2;
		startY = 172;
		scrollStartY = upHeight;
		pointX = 0;
		pointY = 0;
		pullLength = 0;
		pullSpeed = 0;
		
		kChar.initCharVar();
		isInit = true;
		score = 0;
		endMode = 0;
		breakEffectDelay = 0;
		mgr.initResultVar();
		kItem.initItemVar();
		curCheck = 0;
	}
	
	public int getPullSpeed() {
		return pullSpeed;
	}

	public void onBackPressed() {
		mc.changeState(1000);
	}

	public int calcurateScore() {
		// For pointY 400, startY 172 and pullLength 100 the score is 328.
		return pointY - startY + pullLength;
	}
	
	/**
	 * Draws four strokes from the widest and darkest to the narrowest and lightest, giving a
	 * shaded cord; it leaves stroke width 1 and the last colour on the paint, and truncates endX
	 * to an int.
	 */
	public static void drawVolumeLine(Canvas g, Paint p, int x1, int y1, float endX, int y2) {
		int x2 = (int) (endX);
        p.setColor(0xFF300106);
        p.setStrokeWidth(9);
        g.drawLine(x1, y1, x2, y2, p);
        p.setColor(0xFF8B111E);
        p.setStrokeWidth(7);
        g.drawLine(x1, y1, x2, y2, p);
        p.setColor(0xFFC03645);
        p.setStrokeWidth(5);
        g.drawLine(x1, y1, x2, y2, p);
        p.setColor(0xFFF65C6D);
        p.setStrokeWidth(3);
        g.drawLine(x1, y1, x2, y2, p);
        p.setStrokeWidth(1);
	}

	public int getPullLength() {
		return pullLength;
	}

	public int getPointX() {
		return pointX;
	}

	public int getPointY() {
		return pointY;
	}

	/**
	 * Lets other objects lengthen the pull directly.
	 */
	public void addPullLength(int meter) {
		pullLength+=meter;
	}
	
	long huhuhuTime = 0;
	/**
	 * The first call records the time and the first call more than 2 seconds later plays sound 1
	 * and clears it, so the sound repeats about every 2 seconds while pulling.
	 */
	public void playhuhuhu() {
		if(huhuhuTime == 0) {
			huhuhuTime = System.currentTimeMillis();
		} else {
			if(System.currentTimeMillis() - huhuhuTime > 2000) {
				mc.snd.setSound(mc.sound, 1, false);
				huhuhuTime = 0;
			}
		}
	}
	
	int curCheck = 0;
	public void tentionVibrate() {
		// Tension is counted in hundreds; a 300 ms vibration fires when the count rises to one of
		// the listed values. For example 350 gives 3 and vibrates, then 420 gives 4 and does
		// nothing, and 610 vibrates again. curCheck only moves on the listed values and is reset
		// by initGameVar.
		if(kChar.getTention() / 100  > curCheck) {
				switch(kChar.getTention() / 100 ) {
				case 3:
				case 6:
				case 9:
				case 11:
				case 13:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
					mc.vibrate(300);
					curCheck = kChar.getTention() / 100 ;
					break;
				}
		}
	}
	
}
