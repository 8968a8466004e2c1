/*
 * The two environments a configuration can name, passed to the auth URL builder.
 */
package com.solbemex.alumni.sdk.core;

public enum HAEnvironment {

    MAIN_NET, // 主网

    TEST_NET, // 测试网
}
