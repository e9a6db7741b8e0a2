/*
 * Tests the start of the app. The logo, state 110, is reached by default or by a tap on the start
 * screen, state 100, and it leads to the menu, state 1000, with music playing.
 */
package com.pritator.como;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	Phone phone;

	@After
	public void end() throws Exception {
		phone.shutdown();
	}

	@Test
	public void logoGivesWayToMenuAndPlayReachesTutorial() throws Exception {
		phone = new Phone();
		phone.launch(null);
		phone.step("wait 200");
		assertEquals(110, KKomoState.currentState);
		// Without a tap, the logo gives way to the menu within 12 seconds.
		phone.step("wait 12000");
		assertEquals(1000, KKomoState.currentState);
		assertTrue(phone.musicPlaying());
		phone.step("down 100 500");
		phone.step("up 100 500");
		assertEquals(160, KKomoState.currentState);
	}

	@Test
	public void startScreenTapLeadsToLogoWhichTapSkipsOnceIn() throws Exception {
		phone = new Phone();
		phone.launch(100);
		phone.step("wait 300");
		assertEquals(100, KKomoState.currentState);
		phone.step("up 240 400");
		assertEquals(110, KKomoState.currentState);
		// A tap right after the logo appears is ignored; after 3 seconds a tap skips to the menu.
		phone.step("up 240 400");
		assertEquals("a tap before the logo is in does not skip it", 110, KKomoState.currentState);
		phone.step("wait 3000");
		phone.step("up 240 400");
		assertEquals(1000, KKomoState.currentState);
	}
}
