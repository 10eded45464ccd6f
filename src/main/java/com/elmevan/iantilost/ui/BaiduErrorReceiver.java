package com.elmevan.iantilost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.elmevan.iantilost.R;

/**
 * Turns Baidu SDK error broadcasts into toasts. Other actions are only logged.
 */
class BaiduErrorReceiver extends BroadcastReceiver {

    final MainActivity activity;

    BaiduErrorReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.d("MainActivity", "百度地图action: " + action);
        // A broadcast with no action would throw here.
        if (action.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
            // "permission check error" shows the API-key message and "network error" the network
            // message.
            Toast.makeText(activity, R.string.baidu_lbs_api_key_error, Toast.LENGTH_SHORT).show();
        } else if (action.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR)) {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }
}
