/*
 * Holds the common identifiers of an API request and renders them as a parameter map or a query
 * string, both with a fixed sv of 2.0.2 and a signature v. The signature hashes
 * getSignatureSource(), which subclasses override to add their own fields, so toMap and
 * toQueryString pick up a subclass's signature without being overridden. The constructors turn
 * every null argument into an empty string, so the later equals checks and concatenation never see
 * null.
 */
package jp.co.belvevo.rewardsdk.android.api;

import java.util.HashMap;

import jp.co.belvevo.rewardsdk.android.log.Sha256Hasher;

/**
 * BelvevoRewardSDK
 * BaseRequest
 */
public class BaseRequest {

    private static String PCODE_KEY = "pCode";
    private static String UID_KEY = "uId";
    private static String DID_KEY = "dId";
    private static String V_KEY = "v";
    private static String SV_KEY = "sv";

    protected String publisherCode = "";
    protected String uid = "";
    protected String deviceId = "";
    protected String signingKey = "";

    public BaseRequest(String publisherCode) {
        this.publisherCode = (publisherCode == null ) ? "" : publisherCode;
    }

    public BaseRequest(String publisherCode,
                       String deviceId,
                       String uid,
                       String signingKey) {
        this(publisherCode);

        this.deviceId = (deviceId == null ) ? "" : deviceId;
        this.uid = (uid == null ) ? "" : uid;
        this.signingKey = (signingKey == null ) ? "" : signingKey;
    }

    private void setPublisherCode(String publisherCode){
        this.publisherCode = publisherCode;
    }

    private void setUid(String uid){
        this.uid = uid;
    }

    private void setDeviceId(String deviceId){
        this.deviceId = deviceId;
    }

    private void setSigningKey(String signingKey){
        this.signingKey = signingKey;
    }

    /**
     * Returns an empty signature when either signingKey or uid is empty. Otherwise it returns the
     * SHA-256 hash of the signature source: for example, pCode P1, uId U, dId D and key K hash
     * P1UDK.
     */
    private String computeSignature() {
        String sig = "";
        if (signingKey.equals("") || (uid.equals("")) ) {
            sig = "";
        } else {
            String data = this.getSignatureSource();

            Sha256Hasher hasher = new Sha256Hasher();
            sig = hasher.hash(data);

        }

        return sig;
    }

    private String getPublisherCode(){
        return this.publisherCode;
    }

    private String getUid(){
        return this.uid;
    }

    private String getDeviceId(){
        return this.deviceId;
    }

    private String getSigningKey(){
        return this.signingKey;
    }

    /**
     * The returned map keeps no key order, and the signing key itself is never put in it.
     */
    public HashMap toMap() {
        // param
        HashMap<String, String> param = new HashMap<String, String>();
        param.put(PCODE_KEY, this.publisherCode);
        param.put(DID_KEY, this.deviceId);
        param.put(SV_KEY, "2.0.2");
        String sig = this.computeSignature();
        param.put(UID_KEY, this.uid);
        param.put(V_KEY, sig);

        return param;
    }

    /**
     * Keys follow the fixed order pCode, dId, uId, sv, v. With the values above this yields
     * pCode=P1&dId=D&uId=U&sv=2.0.2&v=<hash of P1UDK>.
     */
    public String toQueryString() {
        StringBuilder queryStringBuilder = new StringBuilder();
        queryStringBuilder.append(PCODE_KEY + "=" + this.publisherCode + "&");
        queryStringBuilder.append(DID_KEY + "=" + this.deviceId + "&");
        queryStringBuilder.append(UID_KEY + "=" + this.uid + "&");
        queryStringBuilder.append(SV_KEY + "=" + "2.0.2" + "&");
        queryStringBuilder.append(V_KEY + "=" + this.computeSignature());

        return queryStringBuilder.toString();
    }

    // 各requestでOverride指定
    protected String getSignatureSource() {
        return new StringBuilder(this.publisherCode)
                .append(this.uid)
                .append(this.deviceId)
                .append(this.signingKey)
                .toString();
    }

    /**
     * Carries only pCode and sv, with no ids or signature, e.g. pCode=P1&sv=2.0.2.
     */
    public final String getBasicQueryString() {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append(PCODE_KEY + "=" + this.publisherCode + "&");
        paramBuilder.append(SV_KEY + "=" + "2.0.2");

        return paramBuilder.toString();
    }

}
