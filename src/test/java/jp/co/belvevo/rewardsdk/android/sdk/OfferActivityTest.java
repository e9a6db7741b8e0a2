/*
 * Opens BelvevoShowOfferActivity under Robolectric with a request URL, post data and an
 * orientation extra. The tests then call the web view's chrome client, its OfferWebViewClient and
 * a BackKeyListener by hand, in place of a real page load. One test checks the orientation, the
 * JavaScript setting, the progress dialog and back navigation. The other checks that a page still
 * loading after ten seconds is replaced by the bundled timeout page.
 */
package jp.co.belvevo.rewardsdk.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class OfferActivityTest {

    private BelvevoShowOfferActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BelvevoShowOfferActivity.class);
        intent.putExtra("request_url", "http://127.0.0.1:9/");
        intent.putExtra("post_data", "pcode=P1&did=d&uid=u");
        intent.putExtra("screen_orientation", 1);
        // setup() runs create, start and resume, so webView and progressDialog exist and the
        // dialog is already showing before any page event.
        return Robolectric.buildActivity(BelvevoShowOfferActivity.class, intent).setup().get();
    }

    @Test
    public void pageLoadsWithProgressAndBackGoesBackInHistory() {
        BelvevoShowOfferActivity activity = open();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(1, activity.getRequestedOrientation());
        assertTrue(activity.webView.getSettings().getJavaScriptEnabled());
        assertTrue(activity.progressDialog.isShowing());

        // The shadow keeps the clients the activity installed, so calling them directly stands in
        // for WebView callbacks; progress 40 should give the message "Loading... 40%".
        web.getWebChromeClient().onProgressChanged(activity.webView, 40);
        assertEquals("Loading... 40%", shadowOf(activity.progressDialog).getMessage().toString());
        OfferWebViewClient client = (OfferWebViewClient) web.getWebViewClient();
        client.onPageFinished(activity.webView, "http://127.0.0.1:9/");
        assertFalse(client.loading);
        assertFalse(activity.progressDialog.isShowing());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        BackKeyListener listener = new BackKeyListener(activity);
        // The listener returns false when there is no history, so the back key falls through to
        // the activity; with history it consumes the key and calls goBack once.
        web.setCanGoBack(false);
        assertFalse(listener.onKey(activity.webView, KeyEvent.KEYCODE_BACK, back));
        web.setCanGoBack(true);
        assertTrue(listener.onKey(activity.webView, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void pageStillLoadingAfterTenSecondsGivesTheTimeoutPage() throws Exception {
        BelvevoShowOfferActivity activity = open();
        OfferWebViewClient client = (OfferWebViewClient) shadowOf(activity.webView).getWebViewClient();
        client.onPageStarted(activity.webView, "http://127.0.0.1:9/", null);
        assertTrue(client.loading);
        // This is real time past the ten-second limit. The assertions expect the timeout to post
        // its page load to the main looper, so the page appears only after idleMainLooper runs it.
        Thread.sleep(10500);
        String timeoutPage = "file:///android_asset/belvevo_reward_sdk_show_offer_timeout.html";
        assertNotEquals("not loaded off the main thread", timeoutPage, shadowOf(activity.webView).getLastLoadedUrl());
        ShadowLooper.idleMainLooper();
        assertEquals(timeoutPage, shadowOf(activity.webView).getLastLoadedUrl());
        // The started page is counted once; loading the timeout page brings the count back to 0
        // rather than timing it as another load.
        assertEquals(1, client.pageLoadCount);
        client.onPageStarted(activity.webView, timeoutPage, null);
        assertEquals("the timeout page is counted, not timed", 0, client.pageLoadCount);
    }
}
