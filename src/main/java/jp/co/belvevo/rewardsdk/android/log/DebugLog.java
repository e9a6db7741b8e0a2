/*
 * Thin wrapper that passes debug and error messages, with their tag, to Android's Log.
 */
package jp.co.belvevo.rewardsdk.android.log;

import android.util.Log;

/**
 * BelvevoRewardSDK
 * DebugLog
 */
public final class DebugLog {

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
