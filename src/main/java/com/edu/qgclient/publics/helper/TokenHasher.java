/*
 * Turns a timestamp into an MD5 hex string after a fixed digit transformation.
 */
package com.edu.qgclient.publics.helper;

import java.security.MessageDigest;

public class TokenHasher {
    public static String hash(Long timestamp) {
        // Example: 123 doubles to 246 and reverses to 642; the 6 becomes q, giving q42, and the
        // MD5 of that UTF-8 string comes back as 32 lowercase hex digits. A null timestamp throws
        // on unboxing.
        long t = timestamp * 2;
        String reverse = new StringBuilder(Long.valueOf(t).toString()).reverse().toString();
        return md5(reverse.replaceAll("6", "q").replaceAll("8", "g"));
    }

    private static String md5(String str) {
        try {
            java.security.MessageDigest md = java.security.MessageDigest
                    .getInstance("MD5");
            return toHex(md.digest(str.getBytes("utf-8")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        char[] hexDigits = "0123456789abcdef".toCharArray();
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte gives two hex digits, high nibble first; masking with 0x0f keeps negative
            // bytes in range.
            sb.append(hexDigits[(b >> 4) & 0x0f]).append(hexDigits[b & 0x0f]);
        }
        return sb.toString();
    }
}
