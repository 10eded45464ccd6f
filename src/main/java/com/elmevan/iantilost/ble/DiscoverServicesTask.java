/*
 * Starts GATT service discovery on one connection. GattCallback posts it 200 ms after a connect,
 * and the result arrives in onServicesDiscovered.
 */
package com.elmevan.iantilost.ble;

import android.bluetooth.BluetoothGatt;

class DiscoverServicesTask implements Runnable {
    final GattCallback callback;
    final BluetoothGatt gatt;

    DiscoverServicesTask(GattCallback callback, BluetoothGatt gatt) {
        this.callback = callback;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        this.gatt.discoverServices();
    }
}
