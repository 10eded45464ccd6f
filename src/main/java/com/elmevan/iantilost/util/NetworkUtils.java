/*
 * A connectivity check and the upload URL for the device server.
 */
package com.elmevan.iantilost.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    public static boolean isNetworkAvailable(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both give false.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Where a connected device is uploaded to the device server.
     */
    public static String getNetworkAddress(Context ctx) {
        // Returns the same fixed URL on every call; its port matches the one AppLauncher starts
        // DeviceServer on.
        return "http://127.0.0.1:8080/smartadmin/api/device/upload";
    }
}
