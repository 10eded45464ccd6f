/*
 * Ends the LE scan that used timingScanCallback; unlike StopScanTask, it sends no broadcast.
 */
package com.elmevan.iantilost.ble;

class StopTimingScanTask implements Runnable {
    final BleService service;

    StopTimingScanTask(BleService service) {
        this.service = service;
    }

    @Override
    public void run() {
        this.service.bluetoothAdapter.stopLeScan(this.service.timingScanCallback);
    }
}
