/*
 * Asks one connection for a remote RSSI read. The value arrives later in onReadRemoteRssi of the
 * connection's callback, where it feeds RssiSampler.
 */
package com.elmevan.iantilost.ble;

import android.bluetooth.BluetoothGatt;

class RssiReadTask implements Runnable {
    final BluetoothGatt gatt;
    final BleService service;

    RssiReadTask(BleService service, BluetoothGatt gatt) {
        this.service = service;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        this.gatt.readRemoteRssi();
    }
}
