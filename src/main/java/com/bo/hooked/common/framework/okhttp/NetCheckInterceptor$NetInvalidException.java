/*
 * Unchecked exception signalling that the network is unusable; only this package can construct it.
 */
package com.bo.hooked.common.framework.okhttp;

public class NetCheckInterceptor$NetInvalidException extends RuntimeException {

    NetCheckInterceptor$NetInvalidException() {
        super("net work is invalid");
    }
}
