/*
 * Computes a request signature: the MD5 of the text with the token appended, given as lower-case
 * hex.
 */
package com.quadatix.android.gatasdkbase.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignUtil {
    /**
     * Lower-case hex MD5 of text followed by token.
     */
    public static String sign(String token, String text) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest((text + token).getBytes(StandardCharsets.UTF_8));
            // With the %032x padding, a digest whose first byte is 0x0a prints as "0a…" rather
            // than "a…", so the result always has 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
