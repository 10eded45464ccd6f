/*
 * Ends the LE scan that used scanCallback and broadcasts the stop-scan action so listeners learn
 * the scan finished.
 */
package com.elmevan.iantilost.ble;

class StopScanTask implements Runnable {
    final BleService service;

    StopScanTask(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.bluetoothAdapter.stopLeScan(this.service.scanCallback);
        this.service.sendAction("com.zoqin.ble.action.device_stop_scan");
    }
}
