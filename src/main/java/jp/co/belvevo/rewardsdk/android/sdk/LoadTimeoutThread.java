/*
 * Watchdog for an offer page load: after a ten-second sleep on its own thread, if the web view
 * client's shared loading flag is still set, it swaps the page for a bundled timeout page.
 */
package jp.co.belvevo.rewardsdk.android.sdk;

import jp.co.belvevo.rewardsdk.android.log.DebugLog;

final class LoadTimeoutThread extends Thread {

    private OfferWebViewClient loader;

    LoadTimeoutThread(OfferWebViewClient loader) {
        super();
        this.loader = loader;
    }

    @Override
    public final void run() {
        try {
            // An interrupt ends the wait early and the check below still runs.
            Thread.sleep(10000L);
        } catch (final InterruptedException e) {
        }
        // Still loading after the wait: show the local timeout page instead
        if (this.loader.loading) {
            loader.pageLoadCount++;
            DebugLog.debug("jp.co.belvevo.rewardsdk.android", "Loading timeout");
            loader.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loader.activity.webView.stopLoading();
                    loader.activity.webView.loadUrl("file:///android_asset/belvevo_reward_sdk_show_offer_timeout.html");
                }
            });
        }
    }
}
