/*
 * Handles LE scan results with the same name filter and first-sight LocationStore save as
 * FoundScanCallback. It differs in two ways: it broadcasts the timing-found action and it logs
 * nothing, so listeners can tell the two scans apart.
 */
package com.elmevan.iantilost.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;

import com.elmevan.iantilost.db.LocationStore;

class TimingScanCallback implements BluetoothAdapter.LeScanCallback {
    final BleService service;

    TimingScanCallback(BleService service) {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String name = device.getName();
        if (!TextUtils.isEmpty(name) && this.service.isTargetName(name)) {
            if (!LocationStore.isKnown(device.getAddress())) {
                LocationStore.saveName(device.getAddress(), name);
            }
            Intent it = new Intent("com.zoqin.ble.action.device_timing_found");
            // The stored name is saved on first sight and not updated here, so it may differ from
            // the advertised one.
            it.putExtra("device_name", LocationStore.getDeviceName(device.getAddress()));
            it.putExtra("device_address", device.getAddress());
            this.service.sendBroadcast(it);
        }
    }
}
