/** Stand-in for the Baidu map SDK's SDKInitializer: after start-up it broadcasts the network and API key check errors. */
package com.baidu.mapapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class SDKInitializer {
    public static final String SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR = "network error";
    public static final String SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR = "permission check error";

    public static void initialize(Context context) {
        final Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                app.sendBroadcast(new Intent(SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR));
            }
            Bundle meta;
            try {
                meta = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            } catch (PackageManager.NameNotFoundException e) {
                meta = null;
            }
            if (meta == null || !meta.containsKey("com.baidu.lbsapi.API_KEY")) {
                // Only the presence of the API key meta-data is checked, while the Baidu SDK
                // verifies the key with its server.
                app.sendBroadcast(new Intent(SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR));
            }
        });
    }
}
