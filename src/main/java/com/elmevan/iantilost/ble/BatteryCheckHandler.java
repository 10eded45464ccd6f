/*
 * Runs a recurring battery check. Message 1 asks the service to read batteries, posts the
 * broadcast task a minute later so the reads can answer, and queues the next message one hour
 * ahead.
 */
package com.elmevan.iantilost.ble;

import android.os.Handler;
import android.os.Message;

class BatteryCheckHandler extends Handler {
    final BleService service;

    BatteryCheckHandler(BleService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            this.service.readBatteries();
            this.service.delayHandler.postDelayed(new BatteryBroadcastTask(this), 60000);
            // Sending message 1 again an hour later keeps the check recurring until those messages
            // are removed; nothing here starts the first one.
            this.service.batteryCheckHandler.sendEmptyMessageDelayed(1, 3600000);
        }
    }
}
