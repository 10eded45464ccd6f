/*
 * Broadcasts a battery-level update for the service, but only once at least one level has been
 * stored; an empty map means no battery read has answered yet, so nothing is sent.
 */
package com.elmevan.iantilost.ble;

import android.content.Intent;

class BatteryBroadcastTask implements Runnable {
    final BatteryCheckHandler handler;

    BatteryBroadcastTask(BatteryCheckHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (!this.handler.service.batteryLevels.isEmpty()) {
            Intent it = new Intent("com.zoqin.ble.action_update_battery_level");
            this.handler.service.sendBroadcast(it);
        }
    }
}
