/*
 * Mirrors web view load progress, 0 to 100, into the offer activity's progress dialog text and
 * window progress bar.
 */
package jp.co.belvevo.rewardsdk.android.sdk;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {

    private BelvevoShowOfferActivity activity;

    ProgressChromeClient(final BelvevoShowOfferActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(final WebView view, final int newProgress) {
        activity.progressDialog.setMessage(activity.loadingMessage(newProgress));
        // Scaled by 100 because window progress runs 0 to 10000; e.g. 45 becomes 4500.
        activity.setProgress(newProgress * 100);
    }

}
