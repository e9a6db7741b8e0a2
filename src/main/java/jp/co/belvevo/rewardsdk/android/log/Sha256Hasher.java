/*
 * Hashes strings with SHA-256 for the reward SDK and returns the digest as hex text.
 */
package jp.co.belvevo.rewardsdk.android.log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * BelvevoRewardSDK
 * Sha256Hasher
 */
public final class Sha256Hasher {

    /**
     * SHA-256 of the UTF-8 bytes of data, in lower-case hex
     */
    public final String hash(String data) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking turns a signed byte such as -1 into 255, so it prints as ff; every byte
                // gives exactly two digits.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
