/*
 * Builds the signed query for an offer list call on its own, without extending BaseRequest. It
 * uses the lower-case keys pcode, uid and did plus paging, ordering and reward-type parameters.
 * The constructor turns every null argument into an empty string, so toQueryString always writes
 * each key, with an empty value where nothing was given. The signature covers only uid and
 * signingKey, not the publisher code or the other parameters.
 */
package jp.co.belvevo.rewardsdk.android.api;

import java.util.HashMap;

import jp.co.belvevo.rewardsdk.android.log.Sha256Hasher;

/**
 * BelvevoRewardSDK
 * OfferListRequest
 */
public final class OfferListRequest {

    private static String PCODE_KEY = "pcode";
    private static String UID_KEY = "uid";
    private static String DID_KEY = "did";
    private static String V_KEY = "v";
    private static String SV_KEY = "sv";
    private static String IT_KEY = "it";
    private static String PAGE_KEY = "page";
    private static String COUNT_KEY = "count";
    private static String ODR_KEY = "odr";
    private static String WR_KEY = "wr";


    private String publisherCode = "";
    private String uid = "";
    private String deviceId = "";
    private String signingKey = "";
    /**
     * The constructor always replaces these initial nulls.
     */
    private String itemId = null;
    private String page = null;
    private String count = null;
    private String order = null;
    private String rewardType = null;

    /**
     * page and count become decimal strings: page 2 and count 20 become "2" and "20", while a null
     * Integer becomes an empty string.
     */
    public OfferListRequest (
            String publisherCode,
            String deviceId,
            String uid,
            String signingKey,
            String itemId,
            Integer page,
            Integer count,
            String order,
            String rewardType) {

        this.publisherCode = (publisherCode == null ) ? "" : publisherCode;
        this.deviceId = (deviceId == null ) ? "" : deviceId;
        this.uid = (uid == null ) ? "" : uid;
        this.signingKey = (signingKey == null ) ? "" : signingKey;
        this.itemId = (itemId == null ) ? "" : itemId;
        this.page = (page == null ) ? "" : "" + page;
        this.count = (count == null ) ? "" : "" + count;
        this.order = (order == null ) ? "" : order;
        this.rewardType = (rewardType == null ) ? "" : rewardType;
    }

    private void setItemId(String itemId){
        this.itemId = itemId;
    }

    private void setPage(String page){
        this.page = page;
    }

    private void setCount(String count){
        this.count = count;
    }

    private void setOrder(String order){
        this.order = order;
    }

    private void setRewardType(String rewardType){
        this.rewardType = rewardType;
    }

    /**
     * The signature is empty when either signingKey or uid is empty, so the query then carries v=
     * with no value. Otherwise it is the hash of uid followed by signingKey: uid U and key K hash
     * UK.
     */
    private String computeSignature() {
        String sig = "";
        if(signingKey.equals("") || (uid.equals(""))) {
            sig = "";
        }
        else {
            String data = this.getSignatureSource();

            Sha256Hasher hasher = new Sha256Hasher();
            sig = hasher.hash(data);

        }
        return sig;
    }

    private String getItemId(){
        return this.itemId;
    }

    private String getPage(){
        return this.page;
    }

    private String getCount(){
        return this.count;
    }

    private String getOrder(){
        return this.order;
    }

    private String getRewardType(){
        return this.rewardType;
    }

    /**
     * Holds the same keys and values as toQueryString, in map form without key order.
     */
    private HashMap toMap() {
        // param
        HashMap<String, String> param = new HashMap<String, String>();
        param.put(PCODE_KEY, this.publisherCode);
        param.put(DID_KEY, this.deviceId);
        param.put(SV_KEY, "2.0.2");
        String sig = this.computeSignature();
        param.put(UID_KEY, this.uid);
        param.put(V_KEY, sig);
        param.put(IT_KEY, this.itemId);
        param.put(PAGE_KEY, this.page);
        param.put(COUNT_KEY, this.count);
        param.put(ODR_KEY, this.order);
        param.put(WR_KEY, this.rewardType);

        return param;
    }

    private String getSignatureSource() {
        return this.uid + this.signingKey;
    }

    /**
     * Key order is pcode, did, uid, sv, v, it, page, count, odr, wr. With only pcode P1 and page 2
     * set, it reads pcode=P1&did=&uid=&sv=2.0.2&v=&it=&page=2&count=&odr=&wr=.
     */
    public final String toQueryString() {
        return PCODE_KEY + "=" + this.publisherCode + "&"
                + DID_KEY + "=" + this.deviceId + "&"
                + UID_KEY + "=" + this.uid + "&"
                + SV_KEY + "=" + "2.0.2" + "&"
                + V_KEY + "=" + this.computeSignature() + "&"
                + IT_KEY + "=" + this.itemId + "&"
                + PAGE_KEY + "=" + this.page + "&"
                + COUNT_KEY + "=" + this.count + "&"
                + ODR_KEY + "=" + this.order + "&"
                + WR_KEY + "=" + this.rewardType;
    }

}
