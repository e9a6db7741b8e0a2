/*
 * Shows the offer wall: a WebView with JavaScript enabled that posts the intent's post_data to
 * request_url, in the orientation passed as screen_orientation. A progress dialog opens before the
 * request starts, and OfferWebViewClient dismisses it when a page finishes.
 */
package jp.co.belvevo.rewardsdk.android.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * BelvevoRewardSDK
 * BelvevoShowOfferActivity
 */
public class BelvevoShowOfferActivity extends Activity {

    WebView webView;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Without the extra the orientation is left unspecified.
        setRequestedOrientation(intent.getIntExtra("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED));

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(loadingMessage(0));
        progressDialog.show();

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setWebViewClient(new OfferWebViewClient(this));
        webView.setOnKeyListener(new BackKeyListener(this));
        setContentView(webView);

        String postData = intent.getStringExtra("post_data");
        // A missing post_data sends an empty body instead of failing.
        webView.postUrl(intent.getStringExtra("request_url"), postData == null ? new byte[0] : postData.getBytes());
    }

    /**
     * Example: 45 gives "Loading... 45%".
     */
    final String loadingMessage(int progress) {
        return "Loading... " + progress + "%";
    }
}
