/*
 * Runs a self-repeating 100 ms loop over the service's RSSI samplers. Message 1 calls
 * removeSampler for each address key, then deletes every address in pendingRemovals from the
 * sampler map, clears that set and reschedules itself.
 */
package com.elmevan.iantilost.ble;

import android.os.Handler;
import android.os.Message;

import java.util.Iterator;

class DeviceCleanupHandler extends Handler {
    final BleService service;

    DeviceCleanupHandler(BleService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            for (String key : this.service.rssiSamplers.keySet()) {
                this.service.removeSampler(key);
            }
            // Removals are applied after the key loop because changing a map while iterating its
            // key set typically throws ConcurrentModificationException.
            Iterator<String> iterator = this.service.pendingRemovals.iterator();
            while (iterator.hasNext()) {
                this.service.rssiSamplers.remove(iterator.next());
            }
            this.service.pendingRemovals.clear();
            // Only this resend keeps the loop running; removing message 1 from cleanupHandler
            // stops it.
            this.service.cleanupHandler.sendEmptyMessageDelayed(1, 100);
        }
    }
}
