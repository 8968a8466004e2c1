/*
 * Signs a parameter map by joining its entries in sorted key order into one string and hashing it
 * with SHA-1 into lowercase hex.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * 签名
 */

class SignatureUtils {

    /**
     * 签名算法
     *
     * @param obj 参与签名的参数集合
     * @return String
     */
    @SneakyThrows
    static String sign(Map<String, Object> obj) {

        StringBuilder stringBuilder = new StringBuilder("");
        collectKeys(obj);
        // Joins entries as key=value with commas in natural String order, so {b=2, a=1} becomes
        // "a=1,b=2". A null value is appended as the text null.
        for (String key : sortKeys(collectKeys(obj))) {
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                stringBuilder.append(",");
            }
            stringBuilder.append(key).append("=").append(obj.get(key));
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("sha1");
            digest.update(stringBuilder.toString().getBytes());
            byte messageDigest[] = digest.digest();
            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF maps the signed byte to 0..255, and a single digit gets a
                // leading zero: byte 0x0A becomes "0a", so the result is always 40 characters.
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);
                if (shaHex.length() < 2) {
                    hexString.append(0);
                }
                hexString.append(shaHex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // @SneakyThrows lets this checked DigestException leave the method without a throws
            // clause.
            throw new DigestException("签名错误！");
        }

    }

    private static List<String> sortKeys(List<String> keys) {
        Collections.sort(keys);
        return keys;
    }

    private static List<String> collectKeys(Map<String, Object> obj) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, Object> entry : obj.entrySet()) {
            keys.add(entry.getKey());
        }
        return keys;
    }

}
