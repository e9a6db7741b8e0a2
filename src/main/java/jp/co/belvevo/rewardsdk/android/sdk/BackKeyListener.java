/*
 * Turns back-key presses on the offer screen into web view history navigation while earlier pages
 * exist.
 */
package jp.co.belvevo.rewardsdk.android.sdk;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyListener implements View.OnKeyListener {

    private BelvevoShowOfferActivity activity;

    BackKeyListener(final BelvevoShowOfferActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onKey(final View v, final int keyCode, final KeyEvent event) {
        boolean result = false;
        // Only key-down counts, so one press steps back once; with no history left, false is
        // returned and normal back handling proceeds.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)
                && activity.webView.canGoBack()) {
            activity.webView.goBack();
            result = true;
        }
        return result;
    }
}
