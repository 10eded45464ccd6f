/*
 * Receives GATT events for the service. A connect whose gatt matches the one held for that address
 * broadcasts the connection, schedules service discovery 200 ms later, and resets that address's
 * RSSI sampler and click state. A successful discovery marks the gatt ready and issues the first
 * characteristic read. Battery reads fill batteryLevels, button notifications drive single and
 * double click detection and alarms, and RSSI readings feed a 20-sample RssiSampler that decides
 * the anti-loss warning. All of this state (gattMap, rssiSamplers, clickStates, batteryLevels,
 * clickHandler) lives on the service.
 */
package com.elmevan.iantilost.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import com.elmevan.iantilost.settings.AlarmSettings;

class GattCallback extends BluetoothGattCallback {
    final BleService service;

    GattCallback(BleService service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        Log.d("BleService", "enter onConnectionStateChange:status=" + status + ",newState=" + newState);
        // If the connection's gatt is not the one held for that address, a BLE restart is requested
        // instead of setting it up.
        if (newState == BluetoothProfile.STATE_CONNECTED && this.service.gattMap.get(gatt.getDevice().getAddress()) != gatt) {
            this.service.sendAction("com.calm.ble.action_restart_ble");
        } else if (newState == BluetoothProfile.STATE_CONNECTED) {
            String address = gatt.getDevice().getAddress();
            this.service.sendAction("com.zoqin.ble.action.device_connected", address);
            this.service.delayHandler.postDelayed(new DiscoverServicesTask(this, gatt), 200);
            this.service.sendAction("com.zoqin.ble.action_update_battery_level", address);
            // A reconnect keeps the address's sampler but clears its samples, so readings taken
            // before the drop never mix with new ones.
            RssiSampler sampler = this.service.rssiSamplers.get(address);
            if (sampler != null) {
                sampler.reset();
            } else {
                this.service.rssiSamplers.put(address, new RssiSampler(this.service));
            }
            // The address starts with no pending click, so its first button press is taken as a
            // single click.
            this.service.clickStates.put(address, false);
        } else {
            // Connecting and disconnecting states only log.
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                this.service.sendAction("com.zoqin.ble.action.device_disconnected", gatt.getDevice().getAddress());
                // On disconnect the broadcast goes out first, then the gatt is marked not ready,
                // then it is dropped from the service.
                this.service.setGattState(gatt, false);
                this.service.removeGatt(gatt.getDevice().getAddress());
            }
            Log.d("CALM", "exit onConnectionStateChange");
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Log.d("BleService", "enter onServicesDiscovered : status = " + status);
        // On failure nothing is marked and nothing is read.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            this.service.sendAction("com.zoqin.ble.action.device_gatt_services_discovered", gatt.getDevice().getAddress());
            this.service.setGattState(gatt, true);
            // The result of this initial read comes back through onCharacteristicRead.
            gatt.readCharacteristic(this.service.findCharacteristic(gatt.getDevice().getAddress(),
                    GattAttributes.INITIAL_READ_SERVICE_UUID, GattAttributes.INITIAL_READ_CHARACTERISTIC_UUID));
        }
        Log.d("BleService", "exit onServicesDiscovered");
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);
    }

    /**
     * Clears every pending callback on clickHandler, which cancels queued SingleClickTasks for all
     * addresses, and marks this address's click idle. Alarm mode 0 from settings sends the find
     * warning with the address; any other mode sends the audio-record action instead.
     */
    private void triggerAlarm(String address) {
        this.service.clickHandler.removeCallbacksAndMessages(null);
        this.service.clickStates.put(address, false);
        if (AlarmSettings.getInstance(this.service).getAlarmMode() == 0) {
            this.service.sendAction("com.zoqin.ble.action.find_waring", address);
        } else {
            this.service.sendAction("com.zoqin.ble.action.audio_record");
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Log.d("BleService", "onCharacteristicRead : " + characteristic.getValue() + "," + status);
        if (status == BluetoothGatt.GATT_SUCCESS) {
            if (characteristic.getUuid().equals(GattAttributes.BATTERY_LEVEL_UUID)) {
                // Only reads of the battery characteristic are kept; the first byte is a signed
                // Java byte, so stored levels range from -128 to 127.
                this.service.batteryLevels.put(gatt.getDevice().getAddress(), Integer.valueOf(characteristic.getValue()[0]));
            }
        }
        Log.d("CALM", "exit onCharacteristicRead");
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Log.d("CALM", "enter onCharacteristicChanged : " + characteristic.getUuid());
        // Notifications from other characteristics are only logged.
        if (characteristic.getUuid().equals(GattAttributes.NOTIFY_CHARACTERISTIC_UUID)) {
            String address = gatt.getDevice().getAddress();
            // A first byte of -95 alarms at once, a first byte of 1 is a button press, and any
            // other value is ignored.
            switch (characteristic.getValue()[0]) {
                case -95:
                    triggerAlarm(address);
                    break;
                case 1:
                    // While fragment 1 is active, each press sends take-photo and click detection
                    // is skipped.
                    switch (this.service.activeFragment) {
                        case 1:
                            this.service.sendAction("com.zoqin.ble.action_take_photo");
                            break;
                        default:
                            // A second press while a single click is pending counts as a double click.
                            if (this.service.clickStates.get(address) != Boolean.FALSE) {
                                // The != test compares identity: put(address, false) stores the
                                // cached Boolean.FALSE, so an address with no entry (null) also
                                // lands here.
                                Log.d("BleService", "ACTION_DEV_DOUBLE_CLICK---------");
                                triggerAlarm(address);
                                break;
                            }
                            // The first press marks the click pending and posts a SingleClickTask
                            // 500 ms ahead. A second press inside that window alarms instead, and
                            // triggerAlarm cancels the task.
                            this.service.clickStates.put(address, true);
                            Log.d("BleService", "ACTION_DEV_SINGLE_CLICK-------------------");
                            this.service.clickHandler.postDelayed(new SingleClickTask(this, address, gatt), 500);
                            break;
                    }
            }
        }
        Log.d("CALM", "exit onCharacteristicChanged");
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        // With no sampler yet, the reading only creates one and is dropped. Once 20 samples are
        // held, the next reading is checked rather than added, and shouldAlarm resets the sampler.
        // For example, readings 1 to 20 fill it, reading 21 is evaluated and discarded, and
        // reading 22 starts the next batch.
        RssiSampler sampler = this.service.rssiSamplers.get(gatt.getDevice().getAddress());
        if (sampler == null) {
            this.service.rssiSamplers.put(gatt.getDevice().getAddress(), new RssiSampler(this.service));
        } else if (sampler.isFull()) {
            if (sampler.shouldAlarm()) {
                Log.d("BleService", "发送防丢警报");
                this.service.sendAction("com.zoqin.ble.action.antiloss_waring", gatt.getDevice().getAddress());
            }
        } else {
            sampler.addSample(rssi);
        }
    }
}
