/*
 * Runnable posted by BelvevoRewardSDKBGTask. When run, it passes that service's context and
 * current publisher code to the shared measureCV call.
 */
package jp.co.belvevo.rewardsdk.android;

import jp.co.belvevo.rewardsdk.android.sdk.BelvevoRewardWebExecute;

/**
 * BelvevoRewardSDK
 * MeasureTask
 */
final class MeasureTask implements Runnable {
    private BelvevoRewardSDKBGTask task;

    MeasureTask(BelvevoRewardSDKBGTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        BelvevoRewardWebExecute.getInstance().measureCV(task.context, task.publisherCode);
    }
}
