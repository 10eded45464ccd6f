package com.elmevan.iantilost.ui;

/**
 * Only turns Bluetooth back on; it does not reload devices or reconnect.
 */
class BleEnableRunnable implements Runnable {

    final BleEventReceiver owner;

    BleEnableRunnable(BleEventReceiver owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.bluetoothAdapter.enable();
    }
}
