/*
 * Runnable whose only effect is a debug log line under the BleService tag.
 */
package com.elmevan.iantilost.ble;

import android.util.Log;

class LogTask implements Runnable {
    final BleService service;

    LogTask(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Log.d("BleService", "now you can return");
    }
}
