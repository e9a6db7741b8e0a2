/*
 * Tests the offer wall icon and the install report against a local test server that the phone
 * records. The wall opens with the stored device UUID, does not open offline, and each publisher
 * code is reported once.
 */
package com.pritator.como;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;

import jp.co.belvevo.rewardsdk.android.db.UuidDao;
import jp.co.belvevo.rewardsdk.android.sdk.BelvevoShowOfferActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfferWallTest {
	Phone phone;

	@Before
	public void menu() throws Exception {
		phone = new Phone();
		phone.launch(1000);
	}

	@After
	public void end() throws Exception {
		phone.shutdown();
	}

	private String storedUuid() {
		UuidDao dao = new UuidDao(phone.app);
		dao.openDatabase();
		String uuid = dao.getUuid();
		dao.closeDatabase();
		return uuid;
	}

	@Test
	public void iconOpensTheOfferWallWithThisPhonesUuid() throws Exception {
		// Two taps on the icon at 50,620, 300 ms apart, each start the offer activity.
		phone.steps("up 50 620", "wait 300", "up 50 620", "wait 300");
		assertEquals(2, phone.started.size());
		String uuid = storedUuid();
		// The first opening leaves a stored UUID of 36 characters.
		assertEquals(36, uuid.length());
		Intent offer = phone.started.get(0);
		assertEquals(BelvevoShowOfferActivity.class.getName(), offer.getComponent().getClassName());
		assertEquals(phone.server.url(), offer.getStringExtra("request_url"));
		// The post body starts with the game's publisher code, then the UUID as both did and uid,
		// then the sv and v fields. The second opening reuses the stored UUID.
		String post = "pcode=" + KKomoActivity.BELVEVO_ID + "&did=" + uuid + "&uid=" + uuid + "&sv=2.0.2&v=";
		assertTrue(offer.getStringExtra("post_data").startsWith(post));
		assertTrue("the same UUID again", phone.started.get(1).getStringExtra("post_data").startsWith(post));
	}

	@Test
	public void offlineTheIconShowsTheToast() throws Exception {
		String seen = phone.steps("offline", "up 50 620");
		assertTrue(seen, seen.contains("toast \"Network connect fail!\""));
		assertTrue(phone.started.isEmpty());
	}

	@Test
	public void serviceReportsTheInstallOncePerCode() throws Exception {
		// Each report comes only after the background task's wait, so every step waits 6 seconds,
		// past the five-second bgTaskRunTime.
		phone.steps("service C7", "wait 6000");
		assertEquals(Collections.singletonList("C7"), phone.server.notices);
		// A second C7 adds nothing because C7 was recorded after its first notice; C8 is new and
		// is sent.
		phone.steps("service C7", "wait 6000", "service C8", "wait 6000");
		assertEquals(Arrays.asList("C7", "C8"), phone.server.notices);
	}
}
