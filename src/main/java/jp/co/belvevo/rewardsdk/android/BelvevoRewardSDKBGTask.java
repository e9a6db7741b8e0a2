/*
 * Started (never bound) service that, on each start carrying a PublisherCode extra, schedules one
 * delayed conversion measurement on a Handler. onCreate builds the Handler before onStart uses it.
 * onStart stores the code in a field that MeasureTask reads only when it runs, so the value from
 * the latest start is the one measured.
 */
package jp.co.belvevo.rewardsdk.android;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import jp.co.belvevo.rewardsdk.android.sdk.BelvevoRewardWebExecute;

/**
 * BelvevoRewardSDK
 * BelvevoRewardSDKBGTask
 */
public class BelvevoRewardSDKBGTask extends Service {

    Context context;

    String publisherCode;

    private Handler handler;

    /**
     * A single Runnable instance per service, so removeCallbacks can find and cancel an earlier
     * posting of it.
     */
    private Runnable measureTask = new MeasureTask(this);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        this.context = this;
        this.handler = new Handler();
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);

        if (intent != null && intent.hasExtra("PublisherCode")) {
            this.publisherCode = intent.getStringExtra("PublisherCode");

            // A PublisherCode extra that is present but null falls back to the static pendingCvUrl
            // value.
            if (publisherCode == null) {
                this.publisherCode = BelvevoRewardWebExecute.pendingCvUrl;
            }

            // Run the measurement once the configured delay (in seconds) has passed
            long measureTime = System.currentTimeMillis() + BelvevoRewardWebExecute.getInstance().getBGTaskRunTime() * 1000;

            // Cancelling the pending run first makes repeated starts reschedule rather than stack
            // up.
            this.handler.removeCallbacks(measureTask);
            // The delay works out to getBGTaskRunTime() times 1000 ms, e.g. 5 gives 5000 ms.
            this.handler.postDelayed(measureTask, measureTime - System.currentTimeMillis());
        }
    }

}
