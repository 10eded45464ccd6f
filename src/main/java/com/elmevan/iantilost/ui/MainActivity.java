/*
 * Connects the app's main screen to BleService. It binds the service, registers for the service's
 * broadcasts and the Baidu map SDK's error broadcasts, and handles tab changes, list taps and the
 * photo button. The device list is shown through DeviceRegistry, and tapping a tag asks the bound
 * service to connect. Location comes from Baidu's client or, through locateByGoogle(), from
 * Google's, and connected tags are registered with the device server over Volley. onDestroy undoes
 * the registrations and the binding, stops warnings and writes LocationStore to disk.
 */
package com.elmevan.iantilost.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.baidu.mapapi.SDKInitializer;
import com.elmevan.iantilost.BaseActivity;
import com.elmevan.iantilost.MyApplication;
import com.elmevan.iantilost.R;
import com.elmevan.iantilost.ble.BleService;
import com.elmevan.iantilost.data.SettingsStore;
import com.elmevan.iantilost.db.LocationStore;
import com.elmevan.iantilost.model.BleDevice;
import com.elmevan.iantilost.util.AppUtils;
import com.google.android.gms.location.LocationClient;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: three pages (devices, camera, map) picked by tabs, driven by BleService's
 * broadcasts.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Every action BleEventReceiver is registered for; an action left out here never reaches it.
     */
    private static final String[] BLE_ACTIONS = {
            "com.zoqin.ble.action.device_found", "com.zoqin.ble.action.antiloss_waring",
            "com.zoqin.ble.action.device_single_click", "com.zoqin.ble.action.find_waring",
            "com.zoqin.ble.action.device_gatt_services_discovered", "com.zoqin.ble.action.device_connected",
            "com.zoqin.ble.action.action_lost_remove", "com.zoqin.ble.action.device_timing_found",
            "com.calm.ble.action_restart_ble", "com.calm.ble.action_restart_ble1",
            "com.zoqin.ble.action.device_scanning", "com.zoqin.ble.action.device_stop_scan",
            "com.zoqin.ble.action_update_battery_level", "com.zoqin.ble.action.device_disconnected",
            "com.calm.ble.action_dev_add_lost", "com.zoqin.ble.action_take_photo",
            "com.zoqin.ble.action.device_lost"};

    DeviceRegistry deviceRegistry;
    CompoundButton cameraSwitch;
    CompoundButton locateSwitch;
    PhotoController photoController;
    /**
     * The device being located and whether the fix is saved as the place where it was lost.
     */
    String deviceName;
    String deviceAddress;
    boolean isLost;
    SettingsStore mapSettings;
    com.baidu.location.LocationClient baiduLocation;
    LocationClient locationClient;
    final List<String> lostAddresses = new ArrayList<String>();
    final List<String> scanAddresses = new ArrayList<String>();
    final List<String> timingAddresses = new ArrayList<String>();
    /**
     * All three handlers are emptied in onDestroy, so nothing still queued on them runs after the
     * activity is gone.
     */
    final Handler restartHandler = new Handler();
    final Handler timerHandler = new Handler();
    final Handler connHandler = new Handler();
    BleService bleService;
    BluetoothAdapter bluetoothAdapter;

    private BleEventReceiver bleEventReceiver;
    private BaiduErrorReceiver baiduErrorReceiver;
    private BleServiceConnection serviceConnection;
    private View[] pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mapSettings = SettingsStore.getInstance(this);
        bluetoothAdapter = ((BluetoothManager) getSystemService(BLUETOOTH_SERVICE)).getAdapter();
        if (deviceRegistry == null) {
            deviceRegistry = new DeviceRegistry();
        }
        ListView deviceList = (ListView) findViewById(R.id.device_list);
        deviceList.setAdapter(deviceRegistry);
        deviceList.setOnItemClickListener(this);
        cameraSwitch = (CompoundButton) findViewById(R.id.camera_switch);
        locateSwitch = (CompoundButton) findViewById(R.id.locate_switch);
        photoController = new PhotoController(this);
        findViewById(R.id.take_photo_btn).setOnClickListener(this);
        // The page order matches the index that onCheckedChanged computes: 0 devices, 1 camera, 2
        // map.
        pages = new View[]{findViewById(R.id.page_devices), findViewById(R.id.page_camera), findViewById(R.id.page_map)};
        ((RadioGroup) findViewById(R.id.tabs)).setOnCheckedChangeListener(this);
        // MapFragment is placed inside the map page.
        getSupportFragmentManager().beginTransaction().add(R.id.page_map, new MapFragment()).commit();

        baiduLocation = new com.baidu.location.LocationClient(getApplicationContext());
        // Fixes from the Baidu client go to LostLocationListener.
        baiduLocation.registerLocationListener(new LostLocationListener(this));

        bleEventReceiver = new BleEventReceiver(this);
        IntentFilter bleFilter = new IntentFilter();
        for (String action : BLE_ACTIONS) {
            bleFilter.addAction(action);
        }
        AppUtils.registerReceiver(this, bleEventReceiver, bleFilter);
        baiduErrorReceiver = new BaiduErrorReceiver(this);
        IntentFilter baiduFilter = new IntentFilter();
        baiduFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
        baiduFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR);
        AppUtils.registerReceiver(this, baiduErrorReceiver, baiduFilter);

        serviceConnection = new BleServiceConnection(this);
        // BIND_AUTO_CREATE starts the service if it is not running, and it stays up while bound.
        bindService(new Intent(this, BleService.class), serviceConnection, BIND_AUTO_CREATE);
        // Both runnables first run 5 s after creation; onDestroy cancels them if they are still
        // pending.
        connHandler.postDelayed(new ConnectRunnable(this), 5000);
        timerHandler.postDelayed(new LostDeviceTimerRunnable(this), 5000);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any tab other than camera or map counts as devices. For example, the map tab gives 2, so
        // only pages[2] stays visible.
        int active = checkedId == R.id.tab_camera ? 1 : checkedId == R.id.tab_map ? 2 : 0;
        for (int i = 0; i < pages.length; i++) {
            pages[i].setVisibility(i == active ? View.VISIBLE : View.GONE);
        }
        // BleService registers for this action, so it learns which page is shown.
        Intent intent = new Intent("com.zoqin.ble.action.fragment_change");
        intent.putExtra("active_fragment", active);
        sendBroadcast(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The scan row yields null, and taps before the service is bound are dropped, so neither
        // starts a connection.
        BleDevice device = (BleDevice) deviceRegistry.getItem(position);
        if (device != null && bleService != null) {
            bleService.connect(device.getAddress());
        }
    }

    @Override
    public void onClick(View v) {
        photoController.clickedTakePhoto();
    }

    @Override
    public void onBackPressed() {
        // The dialog has only an exit button; backing out of it leaves the activity open.
        new AlertDialog.Builder(this).setMessage(R.string.exit_message)
                .setPositiveButton(R.string.exit, new ExitDialogClickListener(this))
                .show();
    }

    void locateByGoogle() {
        // The Google client is made once and reused; each call connects it again, and its
        // listeners receive the result.
        if (locationClient == null) {
            locationClient = new LocationClient(this, new GoogleConnectionListener(this),
                    new GoogleConnectionFailedListener(this));
        }
        locationClient.connect();
    }

    /**
     * Registers a connected tag with the device server; the answer goes to handleResponse.
     */
    void uploadDevice(String url, String address) {
        // An unknown tag has a null name, which JSONObject drops from the body. A put failure is
        // only logged, and the request is still sent.
        JSONObject body = new JSONObject();
        try {
            body.put("appCode", "anti-loss");
            body.put("address", address);
            body.put("name", LocationStore.getDeviceName(address));
        } catch (JSONException e) {
            Log.e("MainActivity", e.getMessage());
        }
        // The callback carries the address, so a success can mark that tag.
        final ServerResponseCallback callback = new ServerResponseCallback(this, address);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Volley's answers are adapted for ServerResponseCallback: the JSON text
                        // becomes a ResponseInfo, and an error becomes an HttpException plus its
                        // text.
                        callback.onSuccess(new ResponseInfo<String>(response.toString()));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callback.onFailure(new HttpException(error), String.valueOf(error));
                    }
                });
        // The request runs asynchronously on the shared queue, and Volley delivers both listeners
        // on the main thread.
        MyApplication.getInstance().getRequestQueue().add(request);
    }

    /**
     * An answer that holds the stored device marks it uploaded; any other throws.
     */
    void handleResponse(String result, String key) throws JSONException {
        // getJSONObject throws when "device" is missing or is not an object, so such an answer
        // leaves the tag unmarked.
        JSONObject device = new JSONObject(result).getJSONObject("device");
        Log.d("MainActivity", "上传成功: " + device);
        // The mark is held in memory until LocationStore.flush().
        LocationStore.setUploaded(key);
    }

    void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // The receivers are unregistered first, so no broadcast arrives partway through teardown.
        unregisterReceiver(bleEventReceiver);
        unregisterReceiver(baiduErrorReceiver);
        unbindService(serviceConnection);
        restartHandler.removeCallbacksAndMessages(null);
        timerHandler.removeCallbacksAndMessages(null);
        connHandler.removeCallbacksAndMessages(null);
        baiduLocation.stop();
        if (locationClient != null) {
            locationClient.disconnect();
        }
        // Clearing the devices cancels every warning, which stops and releases the ringer.
        deviceRegistry.clearDevices();
        // Writes every name, upload mark and place held in memory to locations.json.
        LocationStore.flush();
        super.onDestroy();
    }
}
