/*
 * Entry point of the reward SDK: a lazily created singleton that opens the offer wall and reports
 * the app's install. Both paths identify the device by a UUID kept in a local database, which is
 * created on first use and reused afterwards. showOffer runs on the caller's thread and hands its
 * request to RewardClient. measureCV runs on a new thread and records a publisher code once its
 * notice has succeeded, so a code that is already recorded is not sent again.
 */
package jp.co.belvevo.rewardsdk.android.sdk;

import android.app.Activity;
import android.content.Context;

import jp.co.belvevo.rewardsdk.android.api.BaseRequest;
import jp.co.belvevo.rewardsdk.android.api.OfferListRequest;
import jp.co.belvevo.rewardsdk.android.api.RewardClient;
import jp.co.belvevo.rewardsdk.android.db.ProgramCodeDao;
import jp.co.belvevo.rewardsdk.android.db.RewardStorage;
import jp.co.belvevo.rewardsdk.android.db.UuidDao;
import jp.co.belvevo.rewardsdk.android.log.DebugLog;

/**
 * BelvevoRewardSDK
 * BelvevoRewardWebExecute
 */
public final class BelvevoRewardWebExecute {

    private static final String TAG = "jp.co.belvevo.rewardsdk.android";

    private static BelvevoRewardWebExecute instance;

    public static String pendingCvUrl;

    // seconds BelvevoRewardSDKBGTask waits before measuring the conversion
    private int bgTaskRunTime = 5;

    /**
     * Synchronized so that two threads asking at the same moment still share one instance.
     */
    public static synchronized BelvevoRewardWebExecute getInstance() {
        if (instance == null) {
            instance = new BelvevoRewardWebExecute();
        }
        return instance;
    }

    public final void showOffer(Activity activity, String publisherCode) {
        String uuid = getUuid(activity);
        // The same UUID fills both identifier positions, which OfferWallTest sees as matching did
        // and uid values.
        OfferListRequest request = new OfferListRequest(publisherCode, uuid, uuid, "", null, null, null, null, null);
        // The wall opens in the orientation the calling activity requested.
        new RewardClient(activity).openWebView(request, activity.getRequestedOrientation());
    }

    public final int getBGTaskRunTime() {
        return bgTaskRunTime;
    }

    public final void measureCV(final Context context, final String publisherCode) {
        // the notice goes over the network, off the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProgramCodeDao dao = new ProgramCodeDao(context);
                dao.openDatabase();
                boolean measured = dao.hasPcode(publisherCode);
                dao.closeDatabase();
                if (measured) {
                    DebugLog.debug(TAG, "conversion already measured: " + publisherCode);
                    return;
                }
                String uuid = getUuid(context);
                // The code is saved only when the notice succeeds, so a failed notice is tried
                // again on the next call.
                if (new RewardClient(context).notifyInstalledAdvertisers(new BaseRequest(publisherCode, uuid, uuid, ""))) {
                    dao.openDatabase();
                    dao.savePcode(publisherCode);
                    dao.closeDatabase();
                }
            }
        }).start();
    }

    private static String getUuid(Context context) {
        UuidDao dao = new UuidDao(context);
        dao.openDatabase();
        String uuid = dao.getUuid();
        // An empty string means no UUID has been stored yet; the new one is saved before the
        // database is closed.
        if (uuid.equals("")) {
            uuid = RewardStorage.generateUuid();
            dao.saveUuid(uuid);
        }
        dao.closeDatabase();
        return uuid;
    }
}
