/*
 * Holds a list of string keys with an optional expiry given in epoch seconds; the first key serves
 * as the main one.
 */
package com.fenreria.sdk;

import android.text.TextUtils;

public class ExpirableStringSet {
    private String[] keys;
    private int expireTime;

    public String getKey() {
        return (keys == null || keys.length == 0) ? null : keys[0];
    }

    public boolean contains(String key) {
        if(keys == null) {
            return false;
        }
        for(String k: keys){
            if(TextUtils.equals(k, key)) {
                return true;
            }
        }
        return false;
    }

    public boolean isExpired() {
        // Zero or negative means it never expires; otherwise it compares against the current time
        // in whole seconds, so expireTime 1000 counts as expired once now reaches 1000.
        if(expireTime <= 0) {
            return false;
        }
        long now = System.currentTimeMillis() / 1000;
        return now >= expireTime;
    }
}
