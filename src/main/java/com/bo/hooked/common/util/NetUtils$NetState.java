package com.bo.hooked.common.util;

/**
 * NET_UNKNOWN is separate from NET_NO; the trailing comments give each constant's meaning.
 */
public enum  NetUtils$NetState{
        NET_NO,//没有网络
        NET_2G,//2g网络
        NET_3G,//3g网络
        NET_4G,//4g网络
        NET_WIFI,//wifi
        NET_UNKNOWN//未知网络
    }
