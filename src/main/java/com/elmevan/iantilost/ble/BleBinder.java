/*
 * Binder returned to clients that bind to the service, giving them the BleService instance
 * directly through getService.
 */
package com.elmevan.iantilost.ble;

import android.os.Binder;

public class BleBinder extends Binder {
    final BleService service;

    public BleBinder(BleService service) {
        this.service = service;
    }

    public BleService getService() {
        return this.service;
    }
}
