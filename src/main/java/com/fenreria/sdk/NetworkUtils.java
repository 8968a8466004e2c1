/*
 * Reports on the device's active network through ConnectivityManager, returning false or -1 when
 * the context, the service or an active network is absent; getActiveNetworkInfo requires the
 * ACCESS_NETWORK_STATE permission.
 */
package com.fenreria.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo;
        if (null == connectivityManager) {
            return false;
        }
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // Checks only that the active network is available, not that a connection is established.
        if (null != activeNetworkInfo && activeNetworkInfo.isAvailable()) {
            return true;
        }
        return false;
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo;
        if (null == connectivityManager) {
            return false;
        }
        activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        // Stricter than isNetworkAvailable: the active network must also report itself connected.
        if (null != activeNetworkInfo && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static int getNetworkType(Context context) {
        if (context == null) {
            return -1;
        }

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null == connectivityManager) {
            return -1;
        }

        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

        if (null != activeNetworkInfo) {
            // Returns one of the ConnectivityManager TYPE_ constants, such as TYPE_WIFI; -1 is the
            // sentinel for no information.
            return activeNetworkInfo.getType();
        }
        return -1;
    }
}
