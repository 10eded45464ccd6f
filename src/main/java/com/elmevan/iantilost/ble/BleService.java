/*
 * Keeps Bluetooth LE state for the app's tags: it scans for them, opens one GATT connection per
 * address in gattMap, and moves a connection into readyGatts once setGattState(…, true) turns on
 * its key notifications. Events leave the service only as broadcasts that carry "device_address"
 * and sometimes "device_name", and MainActivity listens for them. Actions from the app arrive
 * through BleActionReceiver. delayHandler runs scan stops and RSSI reads, while the battery and
 * cleanup handlers get their first message in onCreate. initialize() must succeed before scans or
 * alarms, because those use the adapter without a null check. release() and reconnect() work as a
 * pair around releasedAddresses.
 */
package com.elmevan.iantilost.ble;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.elmevan.iantilost.MyApplication;
import com.elmevan.iantilost.db.LocationStore;
import com.elmevan.iantilost.settings.AlarmSettings;
import com.elmevan.iantilost.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Scans for tags, holds their GATT connections and turns their events into broadcasts.
 */
public class BleService extends Service {
    /**
     * How long a scan started by the user, or a timing scan, runs.
     */
    private static final long SCAN_PERIOD = 10000;
    /**
     * Timing scan length in ms, 3 s; setAlarm(true) queues StopTimingScanTask after this delay to
     * end the scan.
     */
    private static final long TIMING_SCAN_PERIOD = 3000;

    /**
     * Battery level per tag address; getBatteryLevel() hands out this same map, so readers see
     * later updates.
     */
    final Map<String, Integer> batteryLevels = new HashMap<String, Integer>();
    final Map<String, RssiSampler> rssiSamplers = new HashMap<String, RssiSampler>();
    /**
     * Addresses that removeSampler found with no held connection.
     */
    final Set<String> pendingRemovals = new HashSet<String>();
    final Map<String, Boolean> clickStates = new HashMap<String, Boolean>();
    /**
     * Every open connection by address, ready or not; an entry makes isConnectable false and lets
     * connect() reuse the connection instead of opening a second one.
     */
    final Map<String, BluetoothGatt> gattMap = new HashMap<String, BluetoothGatt>();
    /**
     * Connections whose services are discovered and whose key notifications are on.
     */
    private final Map<String, BluetoothGatt> readyGatts = new HashMap<String, BluetoothGatt>();
    /**
     * Addresses closed by release(), connected again by reconnect().
     */
    private final List<String> releasedAddresses = new ArrayList<String>();

    File audioFile;
    MediaRecorder mediaRecorder;
    float distanceSlope = 2;
    float distanceOffset = 50;
    /**
     * Set once in onCreate from the stored alarm distance, which defaults to 10.
     */
    float distanceFactor;
    int rssiThreshold;
    int activeFragment;

    BluetoothAdapter bluetoothAdapter;
    final FoundScanCallback scanCallback = new FoundScanCallback(this);
    final TimingScanCallback timingScanCallback = new TimingScanCallback(this);
    private final GattCallback gattCallback = new GattCallback(this);
    private final BleActionReceiver actionReceiver = new BleActionReceiver(this);
    private ToneGenerator toneGenerator;

    Handler delayHandler;
    Handler clickHandler;
    BatteryCheckHandler batteryCheckHandler;
    DeviceCleanupHandler cleanupHandler;

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder that wraps this service.
        return new BleBinder(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        distanceFactor = AlarmSettings.getInstance(this).getAlarmDistance();
        delayHandler = new Handler();
        clickHandler = new Handler();
        batteryCheckHandler = new BatteryCheckHandler(this);
        cleanupHandler = new DeviceCleanupHandler(this);
        // Each periodic handler gets its first message here; onDestroy removes whatever they still
        // have queued.
        batteryCheckHandler.sendEmptyMessage(1);
        cleanupHandler.sendEmptyMessage(1);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zoqin.ble.action.audio_record");
        filter.addAction("com.zoqin.ble.action.audio_record_change");
        filter.addAction("con.calm.ble.action_alarm_dis_change");
        // MainActivity sends this with the extra "active_fragment" set to 0, 1 or 2 when a tab
        // changes.
        filter.addAction("com.zoqin.ble.action.fragment_change");
        AppUtils.registerReceiver(this, actionReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered first, so no action reaches the service while its
        // connections and handlers are torn down.
        unregisterReceiver(actionReceiver);
        release();
        setAlarm(false);
        delayHandler.removeCallbacksAndMessages(null);
        clickHandler.removeCallbacksAndMessages(null);
        batteryCheckHandler.removeCallbacksAndMessages(null);
        cleanupHandler.removeCallbacksAndMessages(null);
        if (toneGenerator != null) {
            toneGenerator.release();
        }
        super.onDestroy();
    }

    /**
     * False when the phone has no Bluetooth adapter.
     */
    public boolean initialize() {
        // The adapter is looked up once and kept; later calls only report whether it exists.
        if (bluetoothAdapter == null) {
            BluetoothManager manager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            if (manager != null) {
                bluetoothAdapter = manager.getAdapter();
            }
        }
        return bluetoothAdapter != null;
    }

    public void startScan(boolean enable) {
        if (enable) {
            // The stop is queued before the scan starts, so a user scan ends after SCAN_PERIOD, 10
            // s. initialize() must have returned true, because the adapter is used unchecked.
            delayHandler.postDelayed(new StopScanTask(this), SCAN_PERIOD);
            sendAction("com.zoqin.ble.action.device_scanning");
            bluetoothAdapter.startLeScan(scanCallback);
        } else {
            bluetoothAdapter.stopLeScan(scanCallback);
        }
    }

    public boolean connect(String address) {
        if (bluetoothAdapter == null || address == null) {
            return false;
        }
        // A held connection is reopened with connect() on the same object, which keeps gattMap at
        // one entry per address.
        BluetoothGatt held = gattMap.get(address);
        if (held != null) {
            return held.connect();
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        // autoConnect false asks for a direct connection now rather than waiting for the tag to
        // appear.
        BluetoothGatt gatt = device.connectGatt(this, false, gattCallback);
        if (gatt == null) {
            return false;
        }
        // Only a connection that was created is recorded; a null result leaves gattMap unchanged
        // and returns false.
        gattMap.put(address, gatt);
        return true;
    }

    /**
     * True while Bluetooth is on and no connection is held for the address.
     */
    public boolean isConnectable(String address) {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled() && !gattMap.containsKey(address);
    }

    /**
     * A tag's name starts with one of the server's filters; none match before they arrive.
     */
    boolean isTargetName(String name) {
        // The filters are a JSON array of name prefixes. For example, ["AB"] matches "AB-12" but
        // not "ab-12", because startsWith is case-sensitive. Malformed JSON is logged and matches
        // nothing.
        String filters = MyApplication.getInstance().getBleFilters();
        if (TextUtils.isEmpty(filters)) {
            return false;
        }
        try {
            JSONArray array = new JSONArray(filters);
            for (int i = 0; i < array.length(); i++) {
                if (name.startsWith(array.getString(i))) {
                    return true;
                }
            }
        } catch (JSONException e) {
            Log.e("BleService", "filters: " + e.getMessage());
        }
        return false;
    }

    void sendAction(String action) {
        sendBroadcast(new Intent(action));
    }

    /**
     * Extras use the keys "device_address" and "device_name", and every receiver registered for
     * the action gets them.
     */
    void sendAction(String action, String address) {
        Intent intent = new Intent(action);
        intent.putExtra("device_address", address);
        sendBroadcast(intent);
    }

    void sendAction(String action, String address, String name) {
        Intent intent = new Intent(action);
        intent.putExtra("device_address", address);
        intent.putExtra("device_name", name);
        sendBroadcast(intent);
    }

    /**
     * A ready connection is remembered and the tag's key notifications are turned on.
     */
    void setGattState(BluetoothGatt gatt, boolean ready) {
        String address = gatt.getDevice().getAddress();
        // Going not ready only forgets the ready entry; the connection stays open and stays in
        // gattMap.
        if (!ready) {
            readyGatts.remove(address);
            return;
        }
        readyGatts.put(address, gatt);
        // The lookup goes through gattMap, so the connection must also be held there. If the
        // service or characteristic is absent, no notifications are set up.
        BluetoothGattCharacteristic key = findCharacteristic(address,
                GattAttributes.NOTIFY_SERVICE_UUID, GattAttributes.NOTIFY_CHARACTERISTIC_UUID);
        if (key != null) {
            // setCharacteristicNotification only turns on local delivery; writing
            // ENABLE_NOTIFICATION_VALUE into the config descriptor is what makes the tag send key
            // presses.
            gatt.setCharacteristicNotification(key, true);
            BluetoothGattDescriptor config = key.getDescriptor(GattAttributes.CLIENT_CHARACTERISTIC_CONFIG);
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(config);
            }
        }
    }

    BluetoothGattCharacteristic findCharacteristic(String address, java.util.UUID service, java.util.UUID characteristic) {
        BluetoothGatt gatt = gattMap.get(address);
        // Null when no connection is held or its services lack the given UUID, which includes the
        // time before discovery has run.
        BluetoothGattService gattService = gatt == null ? null : gatt.getService(service);
        return gattService == null ? null : gattService.getCharacteristic(characteristic);
    }

    /**
     * Closes and drops the connection held for the address; a dropped tag is reported lost.
     */
    void removeGatt(String address) {
        // The connection is removed first, so a second call for the same address finds nothing and
        // the lost broadcasts go out once per held connection. The name is null for a tag that
        // LocationStore never saved.
        BluetoothGatt gatt = gattMap.remove(address);
        if (gatt != null) {
            gatt.close();
            String name = LocationStore.getDeviceName(address);
            sendAction("com.calm.ble.action_dev_add_lost", address, name);
            sendAction("com.zoqin.ble.action.device_lost", address, name);
        }
    }

    /**
     * A sampler whose tag has no connection held is dropped on this sweep; otherwise its next RSSI
     * reading is asked for. Held, not ready: the sweep runs before the discovery that makes it ready.
     */
    void removeSampler(String address) {
        BluetoothGatt gatt = gattMap.get(address);
        if (gatt == null) {
            pendingRemovals.add(address);
        } else {
            delayHandler.post(new RssiReadTask(this, gatt));
        }
    }

    void readBatteries() {
        // Only ready connections are asked. Each gets at most one battery read per call, and the
        // values arrive later through the GATT callback.
        for (String address : readyGatts.keySet()) {
            BluetoothGattCharacteristic level = findCharacteristic(address,
                    GattAttributes.BATTERY_SERVICE_UUID, GattAttributes.BATTERY_LEVEL_UUID);
            if (level != null) {
                readyGatts.get(address).readCharacteristic(level);
            }
        }
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, Integer> getBatteryLevel() {
        return batteryLevels;
    }

    /**
     * -1 until the tag's level is read.
     */
    public int getBatteryLevel(String address) {
        Integer level = batteryLevels.get(address);
        // Falls back to -1 when no entry exists, which matches BleDevice's unread battery.
        return level == null ? -1 : level;
    }

    /**
     * Sounds one alarm and looks for lost tags with a short timing scan.
     */
    public void setAlarm(boolean on) {
        if (on) {
            // The tone generator is made once and reused; each call plays the guard tone for 1000
            // ms.
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
            }
            toneGenerator.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 1000);
            // As in startScan, the stop is queued before the scan starts, and the adapter must
            // exist.
            delayHandler.postDelayed(new StopTimingScanTask(this), TIMING_SCAN_PERIOD);
            bluetoothAdapter.startLeScan(timingScanCallback);
        } else {
            if (toneGenerator != null) {
                toneGenerator.stopTone();
            }
            // The off path allows a missing adapter, so onDestroy can call it even when
            // initialize() never succeeded.
            if (bluetoothAdapter != null) {
                new StopTimingScanTask(this).run();
            }
        }
    }

    /**
     * Closes every connection; reconnect() opens them again.
     */
    public void release() {
        // Only the latest release is remembered. Releasing A and B gives [A, B]; a second release
        // with nothing held leaves the list empty, so reconnect() then does nothing.
        releasedAddresses.clear();
        for (Map.Entry<String, BluetoothGatt> entry : gattMap.entrySet()) {
            releasedAddresses.add(entry.getKey());
            // disconnect comes before close, so the link is dropped before the client object is
            // freed.
            entry.getValue().disconnect();
            entry.getValue().close();
        }
        gattMap.clear();
        // Both maps are emptied, so isConnectable reports every address as free again.
        readyGatts.clear();
        delayHandler.post(new LogTask(this));
    }

    public void reconnect() {
        // The loop works on a copy so the list can be cleared first. An address whose connect()
        // returns false is not kept for another try.
        List<String> addresses = new ArrayList<String>(releasedAddresses);
        releasedAddresses.clear();
        for (String address : addresses) {
            connect(address);
        }
    }
}
