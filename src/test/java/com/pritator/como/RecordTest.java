/*
 * Tests how a finished round's name and score are recorded: in the local top-ten ranking, kept in
 * a file, and on the online ranking service when online. Each test starts with the ranking file
 * deleted and no user name set. Names are cut to ten EUC-KR bytes before they are recorded.
 */
package com.pritator.como;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kayac.lobi.sdk.LobiCore;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordTest {
	Phone phone;

	@Before
	public void freshRanking() {
		// the working directory stands for the phone's root
		new File("data/data/com.pritator.como/ComoComoRank").delete();
		// Static state outlives a test, so the user name is cleared as well.
		LobiCore.userName = null;
	}

	@After
	public void end() throws Exception {
		if (phone != null) {
			phone.shutdown();
		}
	}

	@Test
	public void nameFromTheGameOverDialogIsRankedLocallyAndOnLobi() throws Exception {
		phone = new Phone();
		phone.launch(1000);
		// The round drags the ribbon from 240,255 down to 600, holds it and lets go. The name is
		// typed into the game-over dialog, then the exit button and the ranking button are tapped.
		String seen = phone.steps("up 100 500", "back", "up 240 400", "wait 2000", "move 240 255", "move 240 600",
				"wait 1000", "up 240 600", "wait 4000", "type Kim", "ok", "wait 300", "up 350 445", "up 300 620",
				"wait 300");
		int score = phone.activity.mainView.mCanvas.mainGame.mgr.resultScore;
		// The expected text uses the same metres formula as FaceActivity, applied to the score the
		// result holds.
		assertTrue(seen, seen.contains("dialog \"Game Over\": Your score is " + score / 10 / 10.0f + "m!!!"));
		assertTrue(seen, seen.contains("lobi signup Kim"));
		assertTrue(seen, seen.contains("lobi sendRanking score_time Kim " + score));
		KKomoMainMenu menu = phone.activity.mainView.mCanvas.mainMenu;
		assertTrue(menu.rankDisplay);
		// The typed name leads the local list, together with its score.
		assertEquals("Kim", menu.rankName[0]);
		assertEquals(score, menu.rankScoreInt[0]);
	}

	@Test
	public void emptyNameIsRecordedAsNameAndOfflineNothingIsSent() throws Exception {
		phone = new Phone();
		phone.launch(1000);
		final MainGameResult result = phone.activity.mainView.mCanvas.mainGame.mgr;
		// Opens the game-over dialog directly with a score of 5000.
		result.selectPop(phone.activity, "Game Over", 5000, 10);
		phone.step("type ");
		// Going offline before OK means only the toast and the local record follow.
		phone.step("offline");
		String seen = phone.step("ok");
		assertEquals("Network connect fail!", ShadowToast.getTextOfLatestToast());
		assertFalse(seen, seen.contains("lobi"));
		RankLocal rank = phone.activity.mainView.mCanvas.mainMenu.rankLocal;
		assertEquals("Name", rank.getTopScoreName());
		assertEquals(5000, rank.getTopScore());
	}

	@Test
	public void localRankingKeepsTheTenBestAndTheLastName() {
		RankLocal rank = new RankLocal();
		assertEquals("Name", rank.getRecentRankName());
		// Scores 100 to 1100 fill eleven entries; ten are kept, so 100 drops out.
		for (int i = 1; i <= 11; i++) {
			rank.recordScore("p" + i, i * 100);
		}
		assertArrayEquals(new int[] { 1100, 1000, 900, 800, 700, 600, 500, 400, 300, 200 }, rank.getLocalScore());
		assertEquals("p11", rank.getLocalName()[0]);
		// 5000 pushes 200 out and leaves 300 last. 50 is below that, so it is not ranked, yet low
		// still becomes the recent name.
		assertTrue("a new top", rank.recordScore("top", 5000));
		assertFalse("a lower score is left out", rank.recordScore("low", 50));
		assertEquals(300, rank.getLastScore());
		assertEquals("low", rank.getRecentRankName());
		// A score of -1 takes the reload path, which keeps low as the recent name.
		rank.recordScore("a", -1);
		assertEquals("reloading keeps the last name", "low", rank.getRecentRankName());
	}

	@Test
	public void namesAreCutAtTenEucKrBytes() throws Exception {
		phone = new Phone();
		phone.launch(1000);
		MainGameResult result = phone.activity.mainView.mCanvas.mainGame.mgr;
		// ASCII letters take one byte and Hangul syllables take two. Five syllables fill all ten
		// bytes; a plus four syllables make nine, since a fifth syllable would need eleven.
		assertEquals("abcdefghij", result.getEditText("abcdefghijkl", 10));
		assertEquals("Kim", result.getEditText("Kim", 10));
		assertEquals("가나다라마", result.getEditText("가나다라마바", 10));
		assertEquals("a가나다라", result.getEditText("a가나다라마", 10));
	}
}
