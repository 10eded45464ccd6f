package com.elmevan.iantilost.ui;

/**
 * Turns Bluetooth back on, then sleeps 2 s on the restartHandler thread before reloading. An
 * interrupt skips the reload and the reconnect.
 */
class BleRestartRunnable implements Runnable {

    final BleEventReceiver owner;

    BleRestartRunnable(BleEventReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.bluetoothAdapter.enable();
        try {
            Thread.sleep(2000);
            owner.activity.deviceRegistry.reloadDevices();
            owner.activity.bleService.reconnect();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
