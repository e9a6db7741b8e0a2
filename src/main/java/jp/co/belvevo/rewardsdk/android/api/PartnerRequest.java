/*
 * Adds a partner code to the base request, sent as pPCode in both the map and the query string and
 * signed along with the other ids. Because computeSignature calls getSignatureSource dynamically,
 * the inherited v value already covers the partner code.
 */
package jp.co.belvevo.rewardsdk.android.api;

import java.util.HashMap;

/**
 * BelvevoRewardSDK
 * PartnerRequest
 */
public final class PartnerRequest extends BaseRequest {

    private static String PARTNER_CODE_KEY = "pPCode";

    private String partnerCode = null;

    public PartnerRequest (
            String publisherCode,
            String deviceId,
            String uid,
            String signingKey,
            String partnerCode) {
        super(publisherCode, deviceId, uid, signingKey);

        this.partnerCode = (partnerCode == null ) ? "" : partnerCode;
    }

    private void setPartnerCode(String partnerCode) {
        this.partnerCode = partnerCode;
    }

    private String getPartnerCode() {
        return this.partnerCode;
    }

    @Override
    public final HashMap toMap() {
        HashMap<String, String> param = super.toMap();
        param.put(PARTNER_CODE_KEY, this.partnerCode);

        return param;
    }

    @Override
    public final String toQueryString() {
        // Appends &pPCode=... after the base string, so pPCode comes after v, e.g.
        // ...&v=<hash>&pPCode=X.
        String queryStr = super.toQueryString();
        StringBuilder builder = new StringBuilder(queryStr);
        builder.append("&");
        builder.append(PARTNER_CODE_KEY);
        builder.append("=");
        builder.append(this.partnerCode);

        return builder.toString();
    }

    @Override
    protected final String getSignatureSource() {
        return new StringBuilder(super.publisherCode)
                .append(super.uid)
                .append(super.deviceId)
                .append(this.partnerCode)
                .append(super.signingKey)
                .toString();
    }

}
