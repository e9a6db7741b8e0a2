/*
 * Mutable holder for a publisher code, uid and device id, all of which start as null.
 */
package jp.co.belvevo.rewardsdk.android.model;

public final class PublisherIds {
    private String publisherCode;

    private String uid;

    private String deviceId;

    public final String getPublisherCode() {
        return publisherCode;
    }

    public final void setPublisherCode(String publisherCode) {
        this.publisherCode = publisherCode;
    }

    public final String getUid() {
        return uid;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Formats as (code,uid,deviceId), e.g. (P1,U,D); unset fields print as null.
     */
    @Override
    public final String toString() {
        return "("+ publisherCode + "," + uid + "," + deviceId + ")";
    }
}
