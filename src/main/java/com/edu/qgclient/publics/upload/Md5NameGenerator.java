package com.edu.qgclient.publics.upload;

import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件名字 对象，用于生成md5 -- name。
 */

public class Md5NameGenerator {
    /**
     * 把一个长的字符串，缩短， 返回 36进制的字符串。
     * @param url 原字符串
     * @return md5后的36进制字符串
     */
    public String generate(String url) {
        byte[] md5 = md5(url.getBytes());
        // BigInteger reads the 16 bytes as a signed number, and abs() removes a leading minus.
        // Leading zeros are lost, so the length varies, up to 25 base-36 characters.
        return new BigInteger(md5).abs().toString(36);
    }

    /**
     * md5
     * @param data 原数据
     * @return md5摘要，失败时为 null
     */
    private byte[] md5(byte[] data) {
        byte[] digest = null;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            digest = messageDigest.digest();
        } catch (NoSuchAlgorithmException e) {
            Log.e("Md5FileNameGenerator", e.getMessage());
        }
        // Null here makes generate throw when it builds the BigInteger.
        return digest;
    }
}
