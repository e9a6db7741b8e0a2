/*
 * Empty marker interface with no members, implemented by RewardDbHelper.
 */
package jp.co.belvevo.rewardsdk.android.db;

public interface DbMarker {
}
