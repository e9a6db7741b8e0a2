/*
 * Tests the three buttons of the result panel (exit, retry and share) and the share activity they
 * lead to. Rounds are played on a simulated phone, and FaceActivity is also built on its own to
 * check the shared text and the return to the menu.
 */
package com.pritator.como;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResultButtonsTest {
	Phone phone;

	@After
	public void end() throws Exception {
		if (phone != null) {
			phone.shutdown();
		}
	}

	// a round from the ribbon to the result panel, its name dialog closed
	private void pull() throws Exception {
		// Grabs the ribbon at 240,255, pulls it to 500, lets go and waits for the result; the name
		// dialog is cancelled only if it opened.
		phone.steps("move 240 255", "move 240 500", "wait 500", "up 240 500", "wait 3000");
		if (phone.openDialog() != null) {
			phone.step("cancel");
		}
	}

	@Test
	public void exitRetryAndFacebookButtons() throws Exception {
		phone = new Phone();
		phone.launch(1000);
		phone.steps("up 100 500", "back", "up 240 400", "wait 2000");
		pull();
		// Exit at 350,445 returns to the menu.
		phone.step("up 350 445");
		assertEquals("exit", 1000, KKomoState.currentState);

		phone.steps("up 100 500");
		// On the second pass in the same run no dialog opens.
		assertNull("one interstitial in 5 minutes", phone.openDialog());
		phone.steps("up 240 400", "wait 2000");
		pull();
		KKomoMainGame game = phone.activity.mainView.mCanvas.mainGame;
		// Retry at 130,445 puts the game back to Ready without leaving state 0.
		phone.step("up 130 445");
		assertEquals("retry", KKomoMainGame.Ready, game.gameState);
		assertEquals(0, KKomoState.currentState);

		pull();
		// Share at 240,445 starts FaceActivity with the score and finishes the game activity.
		String seen = phone.step("up 240 445");
		assertTrue(seen, seen.contains("started .FaceActivity score=" + game.mgr.resultScore));
		assertTrue(phone.activity.isFinishing());
	}

	@Test
	public void faceActivitySharesTheMetresAndReturnsToTheMenu() {
		// 8846 becomes 884 by integer division and then 88.4 by the float division, hence 88.4m.
		Intent start = new Intent().putExtra("score", 8846);
		ActivityController<FaceActivity> face = Robolectric.buildActivity(FaceActivity.class,
				start.setClassName("com.pritator.como", FaceActivity.class.getName())).setup();
		Intent chooser = shadowOf(face.get()).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("88.4m"));

		// Whatever the chooser returns, FaceActivity restarts the game at the menu and finishes.
		shadowOf(face.get()).receiveResult(chooser, Activity.RESULT_OK, null);
		Intent back = shadowOf(face.get()).getNextStartedActivity();
		assertEquals(KKomoActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(1000, back.getIntExtra(KKomoActivity.START_STATE, 0));
		assertTrue(face.get().isFinishing());
	}
}
