/*
 * Empty supertype shared by this package's beans; it declares no members.
 */
package com.solbemex.alumni.sdk.core.bean;

public class BaseBean {
}
