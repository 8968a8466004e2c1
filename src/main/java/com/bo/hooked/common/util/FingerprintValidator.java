/*
 * Holds one compiled pattern and tests strings against it, rejecting null before matching.
 */
package com.bo.hooked.common.util;

import java.util.regex.Pattern;

/**
 * Checks the form of a SHA-1 certificate fingerprint: 20 uppercase hex pairs joined by ':'.
 */
public class FingerprintValidator {
    /**
     * 19 "XX:" groups plus a final pair make 59 characters; lowercase hex fails.
     */
    private static final Pattern SHA1_FINGERPRINT = Pattern.compile("^([0-9A-F]{2}:){19}[0-9A-F]{2}$");

    public boolean check(String fingerprint) {
        return fingerprint != null && SHA1_FINGERPRINT.matcher(fingerprint).matches();
    }
}
