package com.elmevan.iantilost.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.elmevan.iantilost.ble.BleBinder;

/**
 * Binds the BLE service, initialises it and starts scanning.
 */
class BleServiceConnection implements ServiceConnection {

    final MainActivity activity;

    BleServiceConnection(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        // The binder must be a BleBinder, or the cast throws.
        activity.bleService = ((BleBinder) service).getService();

        boolean initSuccess = activity.bleService.initialize();
        if (!initSuccess) {
            Log.d("MainActivity", "BleService initialize failed  ...");
            // The activity cannot work without an initialised service, so it closes.
            activity.finish();
        } else {
            Log.d("MainActivity", "Scanning from MainActivity  ...");
            activity.bleService.startScan(true);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // bleService is null from here on, so code using it must expect that.
        activity.bleService = null;
    }
}
