/*
 * Mutable holder for a single UUID string, which is null until set.
 */
package jp.co.belvevo.rewardsdk.android.model;

/**
 * BelvevoRewardSDK
 * UuidHolder
 */
public final class UuidHolder {
    private String uuid;

    public final String getUuid() {
        return uuid;
    }

    public final void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
