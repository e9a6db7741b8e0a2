/*
 * Plays rounds of the pulling game: one fully on the simulated phone, the others frame by frame
 * with the game thread paused, so frames and touches arrive in a fixed order. They check the score
 * at release, the snap when tention reaches its cap, the zero result when the finger goes back
 * above the middle line, and what items do to pull length and tention.
 */
package com.pritator.como;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.lang.reflect.Method;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundTest {
	Phone phone;
	KKomoMainGame mg;
	Paint p = new Paint();
	/**
	 * Coordinates for the touch slots an event does not use.
	 */
	int[] none = { -1, -1 };

	@After
	public void end() throws Exception {
		phone.shutdown();
	}

	@Test
	public void roundPlayedOnThePhoneEndsOnTheResult() throws Exception {
		phone = new Phone();
		phone.launch(1000);
		// The ribbon is dragged from 240,255 to 600, held for 2.5 seconds and let go.
		String seen = phone.steps("up 100 500", "back", "up 240 400", "wait 2000", "move 240 255", "move 240 600",
				"wait 2500", "up 240 600", "wait 4000");
		assertTrue(seen, seen.contains("sounds character"));
		assertTrue(seen, seen.contains("sounds bang"));
		KKomoMainGame game = phone.activity.mainView.mCanvas.mainGame;
		assertEquals(KKomoMainGame.End, game.gameState);
		assertTrue(game.mgr.resultScore > 0);
		// The stored high score is the result score divided by ten.
		assertEquals(game.mgr.resultScore / 10, phone.activity.mainView.mCanvas.highScore);
		assertTrue("new record", game.mgr.displayNewRecord);
	}

	// the game's own thread is stopped: the test draws the frames
	private void startPull(int fingerY) throws Exception {
		phone = new Phone();
		phone.launch(1000);
		phone.step("pause");
		mg = phone.activity.mainView.mCanvas.mainGame;
		mg.isInit = false;
		frame();
		// Event type 2 at the ribbon starts the pull; the second event moves the finger to
		// fingerY.
		mg.keyPressed(2, none, new int[] { 240, 255 }, none);
		assertEquals(KKomoMainGame.Pull, mg.gameState);
		mg.keyPressed(2, none, new int[] { 240, fingerY }, none);
	}

	// one frame on a new canvas, as the run loop draws it
	private void frame() {
		mg.draw(new Canvas(phone.screen), p);
	}

	private void drawUntilEnd() throws Exception {
		Thread.sleep(200);
		// Draws at most 2000 frames until the end animation reports done, then one more frame
		// before the End state is checked.
		for (int i = 0; i < 2000 && !mg.kChar.getIsAnimationEnd(); i++) {
			frame();
		}
		frame();
	}

	@Test
	public void lettingGoEndsWithTheScoreAtRelease() throws Exception {
		startPull(600);
		for (int i = 0; i < 30; i++) {
			frame();
		}
		// The finger at 600 lies 428 below 172, so the expected score is 428 + 30 × 345 / 5 =
		// 2498.
		int score = mg.calcurateScore();
		assertEquals(600 - 172 + 30 * (600 - 255) / 5, score);
		// Event type 1 lets go at the same point.
		mg.keyPressed(1, none, none, new int[] { 240, 600 });
		Thread.sleep(200);
		frame();
		assertTrue(mg.getPullLength() > 0);
		assertEquals("straight above the start, the line springs straight back", 240, mg.getPointX());
		drawUntilEnd();
		assertEquals(KKomoMainGame.End, mg.gameState);
		// endMode 1 is a release; the result keeps the score measured before it.
		assertEquals(1, mg.endMode);
		assertEquals(score, mg.mgr.resultScore);
		// Freeing the result images, reloading them and drawing again checks that the panel still
		// draws after a reload.
		mg.mgr.freeImage();
		mg.mgr.loadImage();
		frame();
	}

	@Test
	public void deepPullSnapsTheLineAtTension2000() throws Exception {
		// At 790 tention climbs to 2000, which snaps the line and sets endMode 2.
		startPull(790);
		for (int i = 0; i < 1000 && mg.endMode == 0; i++) {
			frame();
		}
		assertEquals(2, mg.endMode);
		assertEquals(2000, mg.kChar.getTention());
		drawUntilEnd();
		assertEquals(KKomoMainGame.End, mg.gameState);
		assertTrue(mg.mgr.resultScore > 0);
	}

	@Test
	public void pullingBackAboveTheMiddleLineReleasesWithZero() throws Exception {
		startPull(600);
		for (int i = 0; i < 30; i++) {
			frame();
		}
		// Moving the finger up to 200 releases the line with a score of 0.
		mg.keyPressed(2, none, new int[] { 240, 200 }, none);
		drawUntilEnd();
		assertEquals(KKomoMainGame.End, mg.gameState);
		assertEquals(0, mg.mgr.resultScore);
	}

	@Test
	public void itemsAddDistanceOrChangeTensionNeverBelowZero() throws Exception {
		startPull(600);
		// applyItem is private, so the test calls it through reflection.
		Method applyItem = KKomoItem.class.getDeclaredMethod("applyItem", int.class);
		applyItem.setAccessible(true);
		int length = mg.getPullLength();
		// Item 200 adds 2000 to the pull length. 301 raises tention from 500 to 1100, -501 lowers
		// it to 100, and -101 stops at 0.
		applyItem.invoke(mg.kItem, 200);
		assertEquals(length + 2000, mg.getPullLength());
		mg.kChar.addTention(500);
		applyItem.invoke(mg.kItem, 301);
		assertEquals(1100, mg.kChar.getTention());
		applyItem.invoke(mg.kItem, -501);
		assertEquals(100, mg.kChar.getTention());
		applyItem.invoke(mg.kItem, -101);
		assertEquals(0, mg.kChar.getTention());
	}
}
