package com.elmevan.iantilost.ui;

import android.util.Log;

/**
 * Every 5 s, queues lost devices seen again and marks the connectable ones.
 */
class ConnectRunnable implements Runnable {

    final MainActivity activity;

    ConnectRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Queue lost devices that showed up again in the timing scan
        for (String deviceAddress : activity.timingAddresses) {
            // Only addresses that are both timing-found and lost get queued, each once.
            for (String lostDev : activity.lostAddresses) {
                if (deviceAddress.equals(lostDev)) {
                    if (!activity.scanAddresses.contains(deviceAddress)) {
                        activity.scanAddresses.add(deviceAddress);
                    }
                }
            }
        }
        if (activity.scanAddresses.size() > 0)
            Log.d("MainActivity", "connRunnable-----2----newScanDeviceAddress:" + activity.scanAddresses);
        for (String newScanDeviceAddress : activity.scanAddresses) {

            Log.d("MainActivity", "connRunnable:addr:" + newScanDeviceAddress);
            if (activity.bleService.isConnectable(newScanDeviceAddress)) {
                // scanAddresses is not cleared here, so a device keeps being checked until the
                // receiver removes it.
                activity.deviceRegistry.setState(newScanDeviceAddress, 4);
            }
        }
        // Cleared so each round looks only at finds made since the previous round.
        activity.timingAddresses.clear();

        activity.connHandler.postDelayed(this, 5000);
    }
}
