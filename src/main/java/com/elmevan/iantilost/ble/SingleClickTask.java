/*
 * Delayed check posted 500 ms after a first button press. If the address's click flag is still
 * TRUE, no second press arrived, so it clears the flag and broadcasts a single click with the
 * address and device name. A double click clears the flag and removes pending callbacks first, so
 * in that case the task does nothing.
 */
package com.elmevan.iantilost.ble;

import android.bluetooth.BluetoothGatt;

class SingleClickTask implements Runnable {
    final String address;
    final GattCallback callback;
    final BluetoothGatt gatt;

    SingleClickTask(GattCallback callback, String address, BluetoothGatt gatt) {
        this.callback = callback;
        this.address = address;
        this.gatt = gatt;
    }

    @Override
    public void run() {
        if (this.callback.service.clickStates.get(this.address) == Boolean.TRUE) {
            this.callback.service.clickStates.put(this.address, false);
            this.callback.service.sendAction("com.zoqin.ble.action.device_single_click", this.address, this.gatt.getDevice().getName());
        }
    }
}
