/*
 * Receives the connected Custom Tabs client, or notice that the connection ended.
 */
package com.fenreria.sdk;

import androidx.browser.customtabs.CustomTabsClient;

interface CustomTabsConnectionCallback {
    void onConnected(CustomTabsClient client);
    void onDisconnected();
}
