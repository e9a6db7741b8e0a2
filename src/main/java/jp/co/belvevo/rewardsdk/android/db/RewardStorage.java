/*
 * Combines static Android helpers with per-instance ownership of the SDK's SQLite database. The
 * helpers open offers in an in-app activity or a browser, check installed packages, resolvable
 * reward URLs and connectivity, and make UUIDs. The DAO subclasses reach the database only through
 * getDatabase, which stays null until openDatabase runs, so the order is openDatabase, then
 * queries, then closeDatabase.
 */
package jp.co.belvevo.rewardsdk.android.db;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.util.List;
import java.util.UUID;

import jp.co.belvevo.rewardsdk.android.log.DebugLog;
import jp.co.belvevo.rewardsdk.android.sdk.BelvevoShowOfferActivity;

/**
 * BelvevoRewardSDK
 * RewardStorage
 */
public class RewardStorage {

    private Context context;

    // SQLite
    private SQLiteDatabase database;

    /**
     * Leaves context unset; openDatabase needs the Context constructor.
     */
    public RewardStorage() {
        super();
    }

    public RewardStorage(Context context) {
        this.context = context;
    }

    /**
     * Passes the URL, post data and orientation index to BelvevoShowOfferActivity as the extras
     * request_url, post_data and screen_orientation.
     */
    public static void openOfferActivity(Context context, String url, String paramStr, int orientationIndex) {
        String TAG = "jp.co.belvevo.rewardsdk.android";
        DebugLog.debug(TAG, "Open a url with WebView: " + url);
        DebugLog.debug(TAG, "param: " + paramStr);

        Intent intent = new Intent();
        intent.setClass(context, BelvevoShowOfferActivity.class);
        intent.putExtra("request_url", url);
        intent.putExtra("post_data", paramStr);
        intent.putExtra("screen_orientation", orientationIndex);
        context.startActivity(intent);
    }

    /**
     * Returns true only when an active network exists and reports itself connected; no active
     * network gives false.
     */
    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager cnMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cnMgr.getActiveNetworkInfo();
        if ((ni != null) && (ni.isConnected())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null or empty names give false. Otherwise a NameNotFoundException from the package lookup is
     * the only way to get false.
     */
    public static boolean isPackageInstalled(Context context, String packageName)
    {
        if (packageName == null || packageName.equals("")) {
            return false;
        }
        boolean installed = true;

        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }

        return installed;
    }

    /**
     * Returns true when at least one activity answers the custom action for this URL as a default
     * match. Null or empty URLs give false without any lookup.
     */
    public static boolean canHandleRewardUrl(Context context, String url) {
        if (url == null || url.equals("")) {
            return false;
        }

        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction("jp.co.belvevo.android.reward.DEFAULT");
        intent.setData(Uri.parse(url));
        List<ResolveInfo> resolvedItemList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        int len = resolvedItemList.size();

        return (len > 0);
    }

    public static void openInBrowser(Context context, String url) {
        String TAG = "jp.co.belvevo.rewardsdk.android";
        DebugLog.debug(TAG, "Open a url with Browser: " + url);

        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        context.startActivity(intent);
    }

    /**
     * Returns a random type 4 UUID in its 36-character hyphenated form.
     */
    public static String generateUuid() {
        String TAG = "jp.co.belvevo.rewardsdk.android";
        DebugLog.debug(TAG, "generate UUID.");

        return UUID.randomUUID().toString();
    }

    /**
     * Each call builds a fresh helper and replaces the held database with a writable one, creating
     * or upgrading the schema as needed.
     */
    public final void openDatabase() {
        RewardDbHelper helper = new RewardDbHelper(this, this.context);
        this.database = helper.getWritableDatabase();
    }

    /**
     * Does nothing when openDatabase was never called.
     */
    public final void closeDatabase() {
        if (this.database != null) {
            this.database.close();
        }
    }

    public final SQLiteDatabase getDatabase() {
        return this.database;
    }
}
