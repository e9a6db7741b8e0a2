/*
 * Tracks whether the offer page is loading and starts a load timeout for each page start that the
 * timeout did not cause itself. It dismisses the activity's progress dialog when a page finishes.
 */
package jp.co.belvevo.rewardsdk.android.sdk;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class OfferWebViewClient extends WebViewClient {

    BelvevoShowOfferActivity activity;

    boolean loading;

    // timeout pages that LoadTimeoutThread has started to load
    int pageLoadCount;

    OfferWebViewClient(final BelvevoShowOfferActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        loading = true;
        // Each page that the timeout thread started uses up one count, instead of starting another
        // timeout.
        if (pageLoadCount > 0) {
            pageLoadCount--;
        } else {
            new LoadTimeoutThread(this).start();
        }
    }

    @Override
    public final void onPageFinished(final WebView view, final String url) {
        loading = false;
        // Checked first because later pages can finish after the dialog is already gone.
        if (activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }
}
