/*
 * Tests RewardClient and its request classes against a local RewardServer that is made before each
 * test and stopped after it. Its URL goes into the static RewardClient.serverUrl, so every client
 * call in a test reaches that test's server. Each test fills the server's publisher or advertiser
 * lists, calls the client, and checks the returned values or the notices the server recorded. The
 * last test checks the query strings the request classes build, recomputing each expected
 * signature with sha256.
 */
package jp.co.belvevo.rewardsdk.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.pritator.como.RewardServer;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.List;

import jp.co.belvevo.rewardsdk.android.model.PublisherIds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RewardClientTest {
    RewardServer server;
    RewardClient client = new RewardClient(RuntimeEnvironment.getApplication());

    // a publisher app's provider, holding the uuid it gave this phone
    public static class PublisherProvider extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // The cursor takes the caller's projection, so the single uuid value lands in whatever
            // column the client asked for, and the uri and selection are ignored.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[] { "uuid-of-pub2" });
            return cursor;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void start() throws Exception {
        server = new RewardServer();
        // serverUrl is static, so it must be set here before any client call, or the client would
        // use the previous test's stopped server.
        RewardClient.serverUrl = server.url();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static String sha256(String s) throws Exception {
        // BigInteger with signum 1 reads the digest as a positive number, and %064x pads it back
        // to 64 lowercase hex digits, which keeps a digest that begins with zero bytes at full
        // length.
        byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"));
        return String.format("%064x", new BigInteger(1, d));
    }

    @Test
    public void advertisersAreReadFromTheServer() {
        // Each entry is program code, URL scheme and package name, the same order that
        // PublisherIds.toString prints at the assertion below.
        server.advertisers.add(new String[] { "PC1", "adv1://", "com.adv.one" });
        server.advertisers.add(new String[] { "PC2", "adv2://", "com.adv.two" });
        List advertisers = client.getAdvertisers(new BaseRequest("P1"), true);
        assertEquals(2, advertisers.size());
        PublisherIds second = (PublisherIds) advertisers.get(1);
        assertEquals("(PC2,adv2://,com.adv.two)", second.toString());
    }

    @Test
    public void publisherUuidComesFromThePublishersProvider() {
        // With no publishers listed the client answers "", but once the server is stopped it
        // answers null, so "" means no publisher answered and null means the server failed.
        assertEquals("no publisher answers", "", client.getPublisherUuid(new BaseRequest("P1")));
        // Only PUB2 gets a provider, under an authority ending in its code, so the test expects
        // the client to skip PUB1 and read the uuid through PUB2's provider.
        Robolectric.setupContentProvider(PublisherProvider.class, "jp.co.belvevo.android.reward.PUB2");
        server.publishers.add("PUB1");
        server.publishers.add("PUB2");
        assertEquals("uuid-of-pub2", client.getPublisherUuid(new BaseRequest("P1")));
        server.stop();
        assertNull("no server", client.getPublisherUuid(new BaseRequest("P1")));
    }

    @Test
    public void installNoticeSucceedsOnlyWithAPublisherCode() {
        assertTrue(client.notifyInstalledAdvertisers(new BaseRequest("C1", "d", "u", "")));
        // The server answers NG when pCode is missing and records only OK notices, so only the
        // "C1" notice is counted.
        assertFalse(client.notifyInstalledAdvertisers(new BaseRequest(null, "d", "u", "")));
        assertEquals(1, server.notices.size());
    }

    @Test
    public void queryStringsAndSignatures() throws Exception {
        // BaseRequest signs pCode+uId+dId+key, e.g. "P1U1D1K". A null key or a null uId leaves v
        // empty. PartnerRequest puts the partner code before the key ("P1U1D1PPK") and appends
        // pPCode. OfferListRequest uses lowercase names and signs only uId+key ("U1K"). Null
        // values print as empty.
        assertEquals("pCode=P1&dId=D1&uId=U1&sv=2.0.2&v=", new BaseRequest("P1", "D1", "U1", null).toQueryString());
        assertEquals("no uid, no signature", "pCode=P1&dId=D1&uId=&sv=2.0.2&v=",
                new BaseRequest("P1", "D1", null, "K").toQueryString());
        assertEquals("pCode=P1&dId=D1&uId=U1&sv=2.0.2&v=" + sha256("P1U1D1K"),
                new BaseRequest("P1", "D1", "U1", "K").toQueryString());
        assertEquals("pCode=P1&sv=2.0.2", new BaseRequest("P1", "D1", "U1", "K").getBasicQueryString());
        assertEquals("pCode=P1&dId=D1&uId=U1&sv=2.0.2&v=" + sha256("P1U1D1PPK") + "&pPCode=PP",
                new PartnerRequest("P1", "D1", "U1", "K", "PP").toQueryString());
        assertEquals("pCode=P1&dId=D1&uId=U1&sv=2.0.2&v=&pPCode=",
                new PartnerRequest("P1", "D1", "U1", "", null).toQueryString());
        assertEquals("pcode=P1&did=D1&uid=U1&sv=2.0.2&v=" + sha256("U1K") + "&it=I&page=2&count=20&odr=new&wr=pt",
                new OfferListRequest("P1", "D1", "U1", "K", "I", 2, 20, "new", "pt").toQueryString());
        assertEquals("pcode=P1&did=D1&uid=U1&sv=2.0.2&v=&it=&page=&count=&odr=&wr=",
                new OfferListRequest("P1", "D1", "U1", "", null, null, null, null, null).toQueryString());
    }
}
