package com.elmevan.iantilost.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.elmevan.iantilost.R;
import com.elmevan.iantilost.db.LocationStore;
import com.elmevan.iantilost.model.BleDevice;
import com.elmevan.iantilost.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class BleEventReceiver extends BroadcastReceiver {

    final MainActivity activity;

    public BleEventReceiver(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Sends each BLE service broadcast to the registry, the address lists or a locate.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Created on demand, so broadcasts that arrive before setup still have a registry.
        if (activity.deviceRegistry == null) {
            activity.deviceRegistry = new DeviceRegistry();
        }

        final String action = intent.getAction();

        String deviceAddress = null;
        String deviceName = null;

        // Without extras both values stay null. The GATT-discovered and lost-remove branches call
        // deviceAddress.equals, so those actions must carry "device_address".
        if (intent.getExtras() != null) {
            deviceAddress = intent.getExtras().getString("device_address", null);
            deviceName = intent.getExtras().getString("device_name", null);
        }
        Log.d("MainActivity", "BleReceiver------action:" + action + " ---- device_address:" + deviceAddress);

        if (action.equals("com.zoqin.ble.action.device_found")) {
            // 蓝牙搜索返回
            BleDevice device = LocationStore.findDevice(deviceAddress);
            if (device != null) {
                device.setName(deviceName);
                activity.deviceRegistry.addDevice(device);
            }
        } else if (action.equals("com.zoqin.ble.action.antiloss_waring")) {
            activity.deviceRegistry.showAntiLoss(deviceAddress);
        } else if (action.equals("com.zoqin.ble.action.device_single_click")) {
            Log.d("MainActivity", "Mainactivity ---ACTION_DEV_SINGLE_CLICK  -<-----------");
            // The camera switch wins over the locate switch. With both off, the click does
            // nothing.
            if (activity.cameraSwitch.isChecked()) {
                activity.photoController.clickedTakePhoto();
            } else if (activity.locateSwitch.isChecked()) {
                // No entry counts as not timing, so a click while timing is active cancels it.
                Boolean isTiming = DeviceRegistry.timingStates.get(deviceAddress);
                if (isTiming != null && isTiming) {
                    activity.deviceRegistry.cancelTiming(deviceAddress);
                } else {
                    Log.d("MainActivity", "定位:----------------------");
                    // Set before locating because the location listeners read these fields when
                    // the result arrives.
                    activity.deviceName = LocationStore.getDeviceName(deviceAddress);
                    activity.deviceAddress = deviceAddress;
                    activity.isLost = false;
                    // map type 1 locates through Baidu, anything else through Google
                    if (activity.mapSettings.getMapType() == 1) {
                        Log.d("MainActivity", "百度定位--");
                        activity.baiduLocation.start();
                    } else {
                        Log.d("MainActivity", "google定位--");
                        activity.locateByGoogle();
                    }
                }

            }
        } else if (action.equals("com.zoqin.ble.action.find_waring")) {
            activity.deviceRegistry.showFindWarning(deviceAddress);
        } else if (action.equals("com.zoqin.ble.action.device_gatt_services_discovered")) {
            // 服务搜索成功
            activity.deviceRegistry.setState(deviceAddress, 1);
            // If the device is not uploaded, upload is tried only when a network is up; otherwise
            // it is tried at the next discovery.
            if (!LocationStore.isUploaded(deviceAddress)) {
                // 如果没有上传，先上传
                Log.e("MainActivity", "此设备没有上传---------");
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    Log.e("MainActivity", "手机网络正常---------");
                    String url = NetworkUtils.getNetworkAddress(activity);
                    activity.uploadDevice(url, deviceAddress);
                }
            }
            // Copy and rebuild both lists without this address, keeping the order of the rest.
            List<String> lostList = new ArrayList<String>();
            lostList.addAll(activity.lostAddresses);
            List<String> scanList = new ArrayList<String>();
            scanList.addAll(activity.scanAddresses);
            activity.lostAddresses.clear();
            activity.scanAddresses.clear();
            for (String scanDevice : scanList) {
                if (!deviceAddress.equals(scanDevice)) {
                    activity.scanAddresses.add(scanDevice);
                }
            }

            for (String lostDevice : lostList) {
                if (!deviceAddress.equals(lostDevice)) {
                    activity.lostAddresses.add(lostDevice);
                }
            }
        } else if (action.equals("com.zoqin.ble.action.device_connected")) {
            Log.d("MainActivity", "设备(" + deviceAddress + ")已连接 ...");

        } else if (action.equals("com.zoqin.ble.action.action_lost_remove")) {
            List<String> lostList = new ArrayList<String>();
            lostList.addAll(activity.lostAddresses);
            activity.lostAddresses.clear();
            for (String lostDevice : lostList) {
                if (!deviceAddress.equals(lostDevice)) {
                    activity.lostAddresses.add(lostDevice);
                }
            }
            // Rebuilding also removes duplicate entries from scanAddresses.
            lostList.clear();
            lostList.addAll(activity.scanAddresses);
            activity.scanAddresses.clear();
            for (String scanDevice : lostList) {
                if (!deviceAddress.equals(scanDevice) && !activity.scanAddresses.contains(scanDevice)) {
                    activity.scanAddresses.add(scanDevice);
                }
            }
        } else if (action.equals("com.zoqin.ble.action.device_timing_found")) {
            if (!activity.timingAddresses.contains(deviceAddress)) {
                activity.timingAddresses.add(deviceAddress);
            }
        } else if (action.equals("com.calm.ble.action_restart_ble")) {
            Toast.makeText(activity, activity.getResources().getString(R.string.restatrbluetooth), Toast.LENGTH_SHORT)
                    .show();
            // Clears the registry, releases the service, turns Bluetooth off, then
            // BleRestartRunnable turns it back on and reconnects 2 s later.
            activity.deviceRegistry.clearDevices();
            activity.bleService.release();
            activity.bluetoothAdapter.disable();
            activity.restartHandler.postDelayed(new BleRestartRunnable(this), 2000);
        } else if (action.equals("com.calm.ble.action_restart_ble1")) {
            activity.bleService.release();
            activity.bluetoothAdapter.disable();
            // Only turns Bluetooth back on after 3 s; the registry is neither cleared nor
            // reloaded.
            activity.restartHandler.postDelayed(new BleEnableRunnable(this), 3000);
        } else if (action.equals("com.zoqin.ble.action.device_scanning")) {
            activity.deviceRegistry.onScanStart();
        } else if (action.equals("com.zoqin.ble.action.device_stop_scan")) {
            activity.deviceRegistry.onScanStop();
        } else if (action.equals("com.zoqin.ble.action_update_battery_level")) {
            Log.d("MainActivity", "更新电量:设备地址：" + deviceAddress);
            // With no address, the general battery level is applied to the registry.
            if (deviceAddress == null)
                activity.deviceRegistry.updateBattery(activity.bleService.getBatteryLevel());
            else
                activity.deviceRegistry.updateBattery(deviceAddress, activity.bleService.getBatteryLevel(deviceAddress));
        } else if (action.equals("com.zoqin.ble.action.device_disconnected")) {
            // activity.deviceAddress now holds the last disconnected device.
            activity.deviceAddress = deviceAddress;
            activity.deviceRegistry.setState(deviceAddress, 0);
        } else if (action.equals("com.calm.ble.action_dev_add_lost")) {
            if (!activity.lostAddresses.contains(deviceAddress))
                activity.lostAddresses.add(deviceAddress);
        } else if ("com.zoqin.ble.action_take_photo".equals(action)) {
            activity.photoController.clickedTakePhoto();
        } else if (action.equals("com.zoqin.ble.action.device_lost")) {
            // Extras are used directly, so this action must carry extras.
            Bundle extras = intent.getExtras();
            // Set here because the location listeners save the lost place under this address.
            activity.deviceAddress = deviceAddress;
            activity.deviceName = extras.getString("device_name", null);
            // isLost makes the result be saved as a lost location and hides the Google-path
            // toasts.
            activity.isLost = true;
            if (activity.mapSettings.getMapType() == 1) {
                activity.baiduLocation.start();
            } else {
                activity.locateByGoogle();
            }
        }
    }
}
