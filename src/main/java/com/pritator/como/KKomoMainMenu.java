/*
 * Main menu screen drawn each frame onto the game canvas: a background, a pulsing play button, a
 * banner, four bottom icons and, when open, a ranking overlay with local and online tabs. Touch
 * releases are hit-tested against rectangles that initVar builds from the loaded bitmap sizes, so
 * loadImage must run before initVar. The slower actions (loading local ranks, opening the offer
 * wall or the banner link) run on a Timer thread. While they run, drawProg shows a progress
 * indicator and blocks repeat taps. That thread writes rankDisplay and drawProg, which draw then
 * reads. A timed sound also plays on its own schedule from draw.
 */
package com.pritator.como;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;

import com.kayac.lobi.sdk.ranking.LobiRanking;

import java.util.Timer;
import java.util.TimerTask;

import jp.co.belvevo.rewardsdk.android.sdk.BelvevoRewardWebExecute;

public class KKomoMainMenu extends KKomoState implements Constants {
	Bitmap mainMenuBack, playButton, rankingBack, bannerButton;
	Bitmap[] rankingLocal, rankingGlobal, bottomIcon;
	int width, height, halfWidth, halfHeight, index;
	long comoTime = 0;
	/**
	 * Multipliers for the pause between sounds in playcomo, used one after another and wrapping
	 * back to the first after the seventh.
	 */
	int[] comoRan = { 1, 3, 4, 2, 5, 7, 6 };
	int mainMenuAni;
	/**
	 * Hit rectangles stored as {left, top, right, bottom}. The index order in buttonArea is what
	 * keyPressed switches on, and it is not the left-to-right drawing order.
	 */
	private int[][] buttonArea, rankButtonArea;
	/**
	 * isGlobal picks the ranking tab. rankDisplay shows the overlay and switches touch handling to
	 * rankButtonArea. drawProg shows the spinner and blocks new actions until cleared.
	 */
	boolean isGlobal, rankDisplay, drawProg;
	String data;
	String[] rankName;
	int[] rankScoreInt;
	KKomoMainCanvas mc;
	RankLocal rankLocal;
	RankNet rank;

	public KKomoMainMenu(KKomoMainCanvas canvas) {
		mc = canvas;
		init(mc.width, mc.height);
		rank = new RankNet();
		rankLocal = new RankLocal();
	}

	@Override
	public void init(int w, int h) {
		width = w;
		height = h;
		halfWidth = w / 2;
		halfHeight = h / 2;

		loadImage();
		initVar();
	}

	@Override
	public void loadImage() {
		mainMenuBack = Util.loadImage("menu/mainmenuback.png", mc.app);
		playButton = Util.loadImage("menu/playbutton.png", mc.app);
		bannerButton = Util.loadImage("menu/ad_rw.png", mc.app);
		bottomIcon = new Bitmap[6];
		for (int i = 0; i < bottomIcon.length; i++)
			bottomIcon[i] = Util.loadImage("menu/mainmenuicon" + i
					+ ".png", mc.app);
		rankingBack = Util.loadImage("menu/ranking_back.png", mc.app);
		rankingLocal = new Bitmap[2];
		rankingLocal[0] = Util.loadImage("menu/ranking_local0.png",
				mc.app);
		rankingLocal[1] = Util.loadImage("menu/ranking_local1.png",
				mc.app);
		rankingGlobal = new Bitmap[2];
		rankingGlobal[0] = Util.loadImage("menu/ranking_global0.png",
				mc.app);
		rankingGlobal[1] = Util.loadImage("menu/ranking_global1.png",
				mc.app);
	}

	/**
	 * Drops the bitmap references; loadImage has to run again before draw can use them.
	 */
	@Override
	public void freeImage() {
		mainMenuBack = null;
		playButton = null;
		bannerButton = null;
		for (int i = 0; i < bottomIcon.length; i++) {
			bottomIcon[i] = null;
		}
		bottomIcon = null;
		rankingBack = null;
		rankingLocal[0] = null;
		rankingLocal[1] = null;
		rankingLocal = new Bitmap[2];
		rankingGlobal[0] = null;
		rankingGlobal[1] = null;
		rankingGlobal = new Bitmap[2];
	}

	@Override
	public void draw(Canvas g, Paint p) {
		Util.drawImage(g, p, mainMenuBack, 0, 0, 0);
		// Frames where mainMenuAni % 10 is 0-4 draw the button at full size and frames 5-9 draw it
		// at 95%, giving a pulse. The scale pivots on the button's center so it shrinks in place,
		// and save/restore keeps the scale off later drawing.
		float sc = (mainMenuAni % 10) < 5 ? 1.0f : 0.95f;

		g.save();
		g.scale(sc, sc, 12 + playButton.getWidth() / 2, 442 + playButton
				.getHeight() / 2);
		Util.drawImage(g, p, playButton, 12, 442, 0);
		mainMenuAni++;
		g.restore();
		Util.drawImage(g, p, bannerButton, 286, 366, 0);
		drawIcon(g, p, mc.sound, mc.vibration);
		if (rankDisplay)
			drawRank(g, p);
		if (drawProg)
			Util.drawProg(g, p, halfWidth, halfHeight);
		// Called on every frame so the sound timer is checked once per draw.
		playcomo();
	}

	@Override
	public void keyPressed(int eventVar, int[] xyd, int[] xym, int[] xyu) {
		int idx;
		switch (eventVar) {
		// Only releases are acted on; press and move events are ignored here.
		case MotionEvent.ACTION_UP:
			if (!rankDisplay) {
				if (mc.isScaled)
					idx = Util.checkAreaIndex(buttonArea, xyu[0], xyu[1],
							mc.lrWidth, mc.lrHeight);
				else
					idx = Util.checkAreaIndex(buttonArea, xyu[0], xyu[1]);

				if (idx == 0) {
					mc.snd.setSound(mc.sound, 0, false);
					mc.changeState(160);
				} else if (idx == 1) {
					// The new vibration setting is saved immediately, then a 300 ms vibration
					// follows each toggle.
					mc.vibration = !mc.vibration;
					mc.kSave.saveData(mc);
					mc.vibrate(300);
					mc.snd.setSound(mc.sound, 0, false);
				} else if (idx == 2) {
					// The sound toggle is saved the same way, and turning it off stops background
					// music at once.
					mc.sound = !mc.sound;
					mc.kSave.saveData(mc);
					if (mc.sound) {
						mc.titleSound = false;
					} else {
						mc.snd.stopBg();
					}
				} else if (idx == 3) {
					// Local ranking button in the fourth bottom slot. drawProg is set before
					// scheduling so the spinner shows and further taps are ignored until the 1 ms
					// Timer task has loaded the list and cleared the flag.
					if (!drawProg) {
						mc.snd.setSound(mc.sound, 0, false);
						drawProg = true;
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								isGlobal = false;
								rankLocal.recordScore("a", -1);
								rankDisplay = true;
								drawProg = false;
							}

						}, 1);
					}
				} else if (idx == 4) {
					// Offer-wall button in the leftmost bottom slot. Without a network connection
					// only a toast is shown.
					if (!drawProg) {
						if (Util.checkNetwork(mc.app)) {
							mc.snd.setSound(mc.sound, 0, false);
							drawProg = true;
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									BelvevoRewardWebExecute.getInstance()
											.showOffer(
													mc.mv.kKomoActivity,
													KKomoActivity.BELVEVO_ID);
									drawProg = false;
								}

							}, 1);
						} else {
							// The toast is posted through runOnUiThread so it is shown on the UI
							// thread whichever thread handles the touch.
							mc.mv.kKomoActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Util.showToast(mc.app,
											"Network connect fail!");
								}
							});
						}
					}
				} else if (idx == 5) {
					// The banner opens BANNER_URL in an external viewer through ACTION_VIEW, with
					// the same network check and spinner handling as the offer wall.
					if (!drawProg) {
						if (Util.checkNetwork(mc.app)) {
							mc.snd.setSound(mc.sound, 0, false);
							drawProg = true;
							Timer timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									Intent intent = new Intent(
											Intent.ACTION_VIEW);
									Uri u = Uri
											.parse(KKomoActivity.BANNER_URL);
									intent.setData(u);
									mc.mv.kKomoActivity.startActivity(intent);
									drawProg = false;
								}

							}, 1);
						} else {
							mc.mv.kKomoActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Util.showToast(mc.app,
											"Network connect fail!");
								}
							});
						}
					}
				}
			} else {
				// While the overlay is open, only the two tabs and the close corner respond.
				if (mc.isScaled)
					idx = Util.checkAreaIndex(rankButtonArea, xyu[0],
							xyu[1], mc.lrWidth, mc.lrHeight);
				else
					idx = Util.checkAreaIndex(rankButtonArea, xyu[0],
							xyu[1]);
				if (!drawProg) {
					if (idx == 0) {
						mc.snd.setSound(mc.sound, 0, false);
						drawProg = true;
						Timer timer = new Timer();
						timer.schedule(new TimerTask() {
							@Override
							public void run() {
								isGlobal = false;
								rankLocal.recordScore("a", -1);
								rankDisplay = true;
								drawProg = false;
							}

						}, 1);
					} else if (idx == 1) {
						// The online tab hands off to the ranking library's own screen rather than
						// drawing rows here.
						mc.snd.setSound(mc.sound, 0, false);
						if (!Util.checkNetwork(mc.mv.kKomoActivity)) {
							mc.mv.kKomoActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Util.showToast(mc.app,
											"Network connect fail!");
								}
							});
						} else {
							LobiRanking.presentRanking();
							rankDisplay = true;
						}
					} else if (idx == 2) {
						// The close corner clears all overlay state.
						mc.snd.setSound(mc.sound, 0, false);
						initRankData();
					}
				}
			}
			break;
		}
	}

	public void sendRecord() {
	}

	@Override
	public void onBackPressed() {
		// Back closes the ranking overlay first; only from the plain menu does it end the game.
		if (rankDisplay) {
			initRankData();
		} else {
			mc.mv.finishGame();
		}
	}

	/**
	 * Draws four icons in a row at y 583, each offset by the icon width plus a 5 px gap. Slot 0
	 * uses icon 5, slot 1 the vibration pair (1 when on, 0 when off), slot 2 the sound pair (3
	 * when on, 2 when off), and slot 3 icon 4.
	 */
	public void drawIcon(Canvas g, Paint p, boolean snd, boolean vib) {
		int imgWidth = bottomIcon[0].getWidth();
		Util.drawImage(g, p, bottomIcon[5], 12, 583, 0);
		Util.drawImage(g, p, bottomIcon[vib ? 1 : 0], 12 + imgWidth + 5,
				583, 0);
		Util.drawImage(g, p, bottomIcon[snd ? 3 : 2], 12 + (imgWidth + 5)
				* 2, 583, 0);
		Util.drawImage(g, p, bottomIcon[4], 12 + (imgWidth + 5) * 3, 583,
				0);
	}

	private void initVar() {
		int bottomIconWidth = bottomIcon[0].getWidth();
		int bottomIconHeight = bottomIcon[0].getHeight();
		int imgWidth = bottomIcon[0].getWidth();
		// These rectangles must match drawIcon's slot positions. With 80 px icons, for example,
		// the slots start at x 12, 97, 182 and 267. Entry 4 covers slot 0 and entries 1-3 cover
		// slots 1-3, while entry 5 spans the banner bitmap's size starting at (286, 336).
		buttonArea = new int[][] {
				{ (12), (442), (12 + playButton.getWidth()),
						(442 + playButton.getHeight()) },
				{ ((imgWidth + 5) * 1) + 12, (583),
						((imgWidth + 5) * 1) + 12 + (bottomIconWidth),
						(583 + (bottomIconHeight)) },
				{ ((imgWidth + 5) * 2) + 12, (583),
						((imgWidth + 5) * 2) + 12 + (bottomIconWidth),
						(583 + (bottomIconHeight)) },
				{ ((imgWidth + 5) * 3) + 12, (583),
						((imgWidth + 5) * 3) + 12 + (bottomIconWidth),
						(583 + (bottomIconHeight)) },
				{ (12), (583), (bottomIconWidth + 12),
						(bottomIconHeight + 583) },
				{ (286), (366 - 30), (286 + bannerButton.getWidth()),
						(366 - 30 + bannerButton.getHeight()) }

		};
		// The tab rectangles are centered on the same points drawRank draws the tabs at (halfWidth
		// - 60 and halfWidth + 100, at halfHeight - 230). Entry 2 is a 50×50 square at the
		// top-right corner of the ranking panel, computed as if the panel is centered on screen.
		int tabY = halfHeight - 230;
		rankButtonArea = new int[][] {
				{ halfWidth - 60 - rankingLocal[0].getWidth() / 2,
						tabY - rankingLocal[0].getHeight() / 2,
						halfWidth - 60 + rankingLocal[0].getWidth() / 2,
						tabY + rankingLocal[0].getHeight() / 2 },
				{ halfWidth + 100 - rankingGlobal[0].getWidth() / 2,
						tabY - rankingGlobal[0].getHeight() / 2,
						halfWidth + 100 + rankingGlobal[0].getWidth() / 2,
						tabY + rankingGlobal[0].getHeight() / 2 },
				{ halfWidth + rankingBack.getWidth() / 2 - 50,
						halfHeight - rankingBack.getHeight() / 2,
						halfWidth + rankingBack.getWidth() / 2,
						halfHeight - rankingBack.getHeight() / 2 + 50 } };
	}

	public void drawRank(Canvas g, Paint p) {
		int rowY;
		Util.drawImage(g, p, rankingBack, halfWidth, halfHeight,
				4352);
		// The selected tab uses image 1 and the other tab uses image 0.
		Util.drawImage(g, p, rankingLocal[isGlobal ? 0 : 1], halfWidth
				- 60, halfHeight - 230, 4352);
		Util.drawImage(g, p, rankingGlobal[isGlobal ? 1 : 0], halfWidth
				+ 100, halfHeight - 230, 4352);
		g.save();
		p.setTextSize(22);
		p.setStrokeWidth(2);
		p.setStyle(Paint.Style.STROKE);
		if (isGlobal) {
			rankName = rank.getNameList();
			rankScoreInt = rank.getScoreList();
			if (rankName != null && rankScoreInt != null)
				for (int i = 0; i < rankName.length; i++) {

					p.setColor(0xff1a3f12);
					// Rows start 135 px above center and step down 37.7 px, truncated to an int:
					// row 3 sits at halfHeight - 135 + 113.
					rowY = halfHeight - 135 + ((int) (37.7f * i));
					// Online lists may hold null names, and those rows are left blank.
					if (rankName[i] == null)
						continue;
					Util.drawString(g, p, rankName[i], halfWidth - 50, rowY,
							4352);
					// Scores show one decimal place: 1234 becomes 12 + "." + 3, so "12.3", with
					// the last digit dropped rather than rounded.
					Util.drawString(g, p, rankScoreInt[i] / 100 + "." + ((rankScoreInt[i] / 10) % 10), (halfWidth + 100),
							rowY, 4352);
				}
		} else {
			rankName = rankLocal.getLocalName();
			rankScoreInt = rankLocal.getLocalScore();
			if (rankName != null && rankScoreInt != null)
				for (int i = 0; i < rankName.length; i++) {
					p.setColor(0xff1a3f12);
					rowY = halfHeight - 135 + ((int) (37.7f * i));
					Util.drawString(g, p, rankName[i], halfWidth - 50, rowY,
							4352);
					Util.drawString(g, p, rankScoreInt[i] / 100 + "." + ((rankScoreInt[i] / 10) % 10), (halfWidth + 100),
							rowY, 4352);
				}
		}

		g.restore();
	}

	/**
	 * Returns the menu to its plain state; used by the close corner and by back.
	 */
	public void initRankData() {
		rankName = null;
		rankScoreInt = null;
		rankDisplay = false;
		data = null;
		drawProg = false;
		isGlobal = false;
	}

	/**
	 * The first call only records the time. Later calls wait 2000 + comoRan[index] * 300 ms (for
	 * example 2300 ms for index 0), then play sound 2, reset the stamp and move to the next entry.
	 * The next wait therefore starts counting from the following frame.
	 */
	public void playcomo() {
		if (comoTime == 0) {
			comoTime = System.currentTimeMillis();
		} else if (System.currentTimeMillis() - comoTime > (2000 + comoRan[index]
				* 300)) {
			mc.snd.setSound(mc.sound, 2, false);
			comoTime = 0;
			index++;
			index %= comoRan.length;

		}
	}
}
