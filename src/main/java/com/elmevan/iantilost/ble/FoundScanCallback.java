/*
 * Handles LE scan results. A device with a non-empty name that passes the service's isTargetName
 * check is saved in LocationStore the first time its address is seen. A device-found broadcast
 * then carries its address and stored name, and StopScanTask ends this scan.
 */
package com.elmevan.iantilost.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.elmevan.iantilost.db.LocationStore;

class FoundScanCallback implements BluetoothAdapter.LeScanCallback {
    final BleService service;

    FoundScanCallback(BleService service) {
        this.service = service;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        Log.d("BleService", "onLeScan---" + device.getAddress() + "," + device.getName());
        String name = device.getName();
        // Devices that advertise no name are skipped before the name test runs.
        if (!TextUtils.isEmpty(name) && this.service.isTargetName(name)) {
            if (!LocationStore.isKnown(device.getAddress())) {
                LocationStore.saveName(device.getAddress(), name);
            }
            Intent it = new Intent("com.zoqin.ble.action.device_found");
            // The broadcast uses the stored name, which is saved on first sight and not updated
            // here, so it can differ from the name just advertised.
            it.putExtra("device_name", LocationStore.getDeviceName(device.getAddress()));
            it.putExtra("device_address", device.getAddress());
            this.service.sendBroadcast(it);
        }
    }
}
