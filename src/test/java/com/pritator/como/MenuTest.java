/*
 * Robolectric tests of the main menu, state 1000, driven through a simulated phone that replays
 * touches, waits and system events and returns what it saw as text. Each test launches at the menu
 * and shuts the phone down afterwards. They cover the settings toggles and their save string, the
 * ranking panel, the banner, back-key navigation, sound across pause and resume, and touch areas
 * on a scaled screen.
 */
package com.pritator.como;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTest {
	Phone phone;
	KKomoMainCanvas mc;

	@Before
	public void menu() throws Exception {
		phone = new Phone();
		phone.launch(1000);
		mc = phone.activity.mainView.mCanvas;
	}

	@After
	public void end() throws Exception {
		phone.shutdown();
	}

	/**
	 * Reads the single string the game saves in the KKomoSave preferences, or null if nothing has
	 * been saved.
	 */
	private String saved() {
		return phone.app.getSharedPreferences("KKomoSave", Context.MODE_PRIVATE).getString("KKomoSave", null);
	}

	@Test
	public void settingsToggleAndAreLoadedAtTheNextStart() throws Exception {
		// Vibration starts on. The first tap at 130,620 turns it off without a buzz, and the
		// second turns it back on with a 300 ms buzz.
		String seen = phone.steps("up 130 620");
		assertFalse(mc.vibration);
		assertFalse(seen, seen.contains("vibrate"));
		seen = phone.steps("up 130 620");
		assertTrue(seen, seen.contains("vibrate 300ms"));
		seen = phone.steps("up 220 620");
		assertFalse(mc.sound);
		assertTrue(seen, seen.contains("music off"));
		// Sound off gives x, vibration on gives o, and the high score 0 follows in eight digits.
		assertEquals("xo00000000", saved());
		// After a restart both flags come back from the save. Music stays silent until the sound
		// button at 220,620 is tapped again.
		phone.steps("restart");
		assertFalse(phone.activity.mainView.mCanvas.sound);
		assertTrue(phone.activity.mainView.mCanvas.vibration);
		assertFalse(phone.musicPlaying());
		seen = phone.steps("up 220 620", "wait 200");
		assertTrue(seen, seen.endsWith("music on\n"));
	}

	@Test
	public void savedStringHoldsFlagsAndAnEightDigitHighScore() {
		mc.sound = false;
		mc.vibration = true;
		// 1234 is padded to 00001234. Further down the flags swap: sound on with vibration off
		// gives ox.
		mc.highScore = 1234;
		mc.kSave.saveData(mc);
		assertEquals("xo00001234", saved());
		mc.highScore = 0;
		mc.kSave.saveData(mc);
		assertEquals("xo00000000", saved());
		mc.sound = true;
		mc.vibration = false;
		mc.highScore = 98765432;
		mc.kSave.saveData(mc);
		assertEquals("ox98765432", saved());
		mc.highScore = 0;
		// Loading restores the flags and the score that was cleared just before.
		mc.kSave.loadData(mc);
		assertTrue(mc.sound);
		assertFalse(mc.vibration);
		assertEquals(98765432, mc.highScore);
	}

	@Test
	public void rankingPanelTabsCornerAndBackKey() throws Exception {
		KKomoMainMenu menu = mc.mainMenu;
		// A tap at 300,620 opens a ten-row ranking, and the corner at 430,120 closes it.
		phone.steps("up 300 620", "wait 200");
		assertTrue(menu.rankDisplay);
		assertEquals(10, menu.rankName.length);
		phone.steps("up 430 120");
		assertFalse("closed by the corner", menu.rankDisplay);
		// The local tab at 180,170 reloads the panel and keeps it open. The online tab at 340,170
		// hands over to the online ranking, or shows the toast when offline.
		phone.steps("up 300 620", "wait 200", "up 180 170", "wait 200");
		assertTrue("local tab reloads", menu.rankDisplay && !menu.isGlobal);
		String seen = phone.steps("up 340 170");
		assertTrue(seen, seen.contains("lobi presentRanking"));
		seen = phone.steps("offline", "up 340 170");
		assertTrue(seen, seen.contains("toast \"Network connect fail!\""));
		// Back closes the panel instead of leaving the app.
		seen = phone.steps("back");
		assertFalse("closed by the back key", menu.rankDisplay);
		assertFalse("the app stays", seen.contains("finished"));
	}

	@Test
	public void bannerOpensTheBrowserOnline() throws Exception {
		// Online, the banner at 350,400 opens the browser on BANNER_URL; offline only the toast
		// appears.
		String seen = phone.steps("up 350 400", "wait 200");
		assertTrue(seen, seen.contains("started android.intent.action.VIEW " + KKomoActivity.BANNER_URL));
		seen = phone.steps("offline", "up 350 400", "wait 200");
		assertTrue(seen, seen.contains("toast \"Network connect fail!\""));
		assertFalse(seen, seen.contains("started"));
	}

	@Test
	public void backKeyLeadsGameAndTutorialToMenuAndMenuToTheFinishScreen() throws Exception {
		// 100,500 leads from the menu to the tutorial, 160, and back returns to the menu. Going
		// through the tutorial and 240,400 reaches the game, state 0, and back from there also
		// returns to the menu.
		phone.steps("up 100 500", "back");
		assertEquals(160, KKomoState.currentState);
		phone.steps("back");
		assertEquals(1000, KKomoState.currentState);
		phone.steps("up 100 500", "up 240 400", "wait 300");
		assertEquals(0, KKomoState.currentState);
		phone.steps("back");
		assertEquals(1000, KKomoState.currentState);
		// At the menu itself, back ends the activity.
		String seen = phone.steps("back");
		assertTrue(seen, seen.contains("finished"));
	}

	@Test
	public void soundsAndMusicStopWhenLeftAndComeBack() throws Exception {
		assertTrue(phone.musicPlaying());
		String seen = phone.steps("up 100 500");
		assertTrue(seen, seen.contains("sounds button"));
		phone.steps("pause");
		assertFalse(phone.musicPlaying());
		phone.steps("resume", "wait 200");
		assertTrue(phone.musicPlaying());
	}

	@Test
	public void touchAreasFollowTheScreenScale() throws Exception {
		// Each area is left, top, right, bottom at the unscaled size; 130,620 lies inside the
		// second one, and x 12 on the first one's left edge counts as outside.
		int[][] areas = { { 12, 442, 212, 562 }, { 97, 583, 177, 663 } };
		assertEquals(1, Util.checkAreaIndex(areas, 130, 620));
		assertEquals("edges are outside", -1, Util.checkAreaIndex(areas, 12, 500));
		// At 720 by 1200 every test coordinate is multiplied by 1.5: 130,620 becomes 195,930 and
		// still hits area 1. Play moves from 100,500 to 150,750, so the old point misses it.
		mc.init(720, 1200);
		assertTrue(mc.isScaled);
		assertEquals(1, Util.checkAreaIndex(areas, 195, 930, mc.lrWidth, mc.lrHeight));
		phone.steps("up 100 500");
		assertEquals(1000, KKomoState.currentState);
		phone.steps("up 150 750");
		assertEquals("Play, at its place on the larger screen", 160, KKomoState.currentState);
	}
}
