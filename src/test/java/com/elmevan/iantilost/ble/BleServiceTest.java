/*
 * Drives BleService through each of its jobs using Robolectric's Bluetooth, looper and media
 * recorder shadows. setUp sets the name filter, binds a fresh service through TestHost and enables
 * the adapter. The helpers build named devices, connect them to a fake GATT with a battery service
 * and a key-notify service, simulate key presses, and find broadcasts by the end of their action
 * string. Timing is checked by idling the main looper for exact amounts of time.
 */
package com.elmevan.iantilost.ble;

import static android.bluetooth.BluetoothGattCharacteristic.*;
import static com.elmevan.iantilost.ble.GattAttributes.*;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaRecorder.*;

import android.app.Application;
import android.bluetooth.*;
import android.content.Intent;
import android.media.MediaRecorder;
import android.widget.ListView;
import com.elmevan.iantilost.*;
import com.elmevan.iantilost.db.LocationStore;
import com.elmevan.iantilost.util.Constants;
import java.io.File;
import java.io.IOException;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BleServiceTest {
    /**
     * Prefix of the command actions; send is given the prefix plus the rest of the action.
     */
    static final String P = "com.zoqin.ble.action.";
    Application app = RuntimeEnvironment.getApplication();
    BleService s;
    BluetoothGattCharacteristic key, bat;

    @Before public void setUp() {
        // The filters are stored as a JSON array string. With "iTag", names such as "iTag" and
        // "iTag-3" get through.
        filters("[\"iTag\"]");
        s = TestHost.bindBleService();
        assertTrue(s.initialize());
        shadowOf(s.bluetoothAdapter).setEnabled(true);
    }

    /**
     * Set by reflection, which replaces whatever the app loaded at startup.
     */
    static void filters(String f) { ReflectionHelpers.setField(MyApplication.getInstance(), "bleFilters", f); }
    static void idle(long ms) { ShadowLooper.idleMainLooper(ms, MILLISECONDS); }
    static String mac(int n) { return "AA:00:00:00:00:" + n; }
    boolean sent(String x) { return find(x) != null; }
    void clear() { shadowOf(app).clearBroadcastIntents(); }
    /**
     * Every command carries active_fragment 1; keyPresses relies on this when fragment_change
     * switches to the camera page.
     */
    void send(String a) { app.sendBroadcast(new Intent(a).putExtra("active_fragment", 1)); TestHost.idle(); }
    void prefs(String k, int v) { app.getSharedPreferences("alarm", 0).edit().putInt(k, v).commit(); }
    GattCallback cb(BluetoothGatt g) { return (GattCallback) shadowOf(g).getGattCallback(); }
    BluetoothAdapter.LeScanCallback scan() { return shadowOf(s.bluetoothAdapter).getSingleLeScanCallback(); }

    Intent find(String x) {
        Intent r = null;
        // The last match wins, so if an action was broadcast several times the newest one is
        // returned; clear() resets the record.
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (i.getAction().endsWith(x)) r = i;
        return r;
    }

    BluetoothDevice dev(String a, String n) {
        var d = s.bluetoothAdapter.getRemoteDevice(a);
        shadowOf(d).setName(n);
        return d;
    }

    BluetoothGatt conn(String a) {
        // The device is named iTag so the filter admits it, and connect must store the new gatt in
        // gattMap under that address.
        dev(a, "iTag"); s.connect(a);
        return setup(s.gattMap.get(a));
    }

    BluetoothGatt setup(BluetoothGatt g) {
        // The battery level reads 77, and the key characteristic carries the client configuration
        // descriptor that the service writes to turn on notifications.
        BluetoothGattService b = new BluetoothGattService(BATTERY_SERVICE_UUID, 0), k = new BluetoothGattService(NOTIFY_SERVICE_UUID, 0);
        b.addCharacteristic(bat = new BluetoothGattCharacteristic(BATTERY_LEVEL_UUID, PROPERTY_READ, 0));
        bat.setValue(new byte[]{77});
        k.addCharacteristic(key = new BluetoothGattCharacteristic(NOTIFY_CHARACTERISTIC_UUID, PROPERTY_NOTIFY, 0));
        key.addDescriptor(new BluetoothGattDescriptor(CLIENT_CHARACTERISTIC_CONFIG, 0));
        shadowOf(g).addDiscoverableService(b); shadowOf(g).addDiscoverableService(k);
        // Reports the link as up, then idles 200 ms so that discovery, the battery read and the
        // descriptor write can finish.
        cb(g).onConnectionStateChange(g, 0, 2); idle(200);
        return g;
    }

    void press(BluetoothGatt g, int v) {
        key.setValue(new byte[]{(byte) v}); cb(g).onCharacteristicChanged(g, key);
    }

    /** Job 1: a scan saves and announces only tags named as the filters say, and ends itself. */
    @Test public void scanFindsMatchingTags() {
        s.startScan(true); assertTrue(sent("device_scanning"));
        // A device with no name and one with a non-matching name are both ignored and not stored.
        scan().onLeScan(dev(mac(11), null), -50, null);
        scan().onLeScan(dev(mac(12), "Other"), -50, null);
        assertFalse(sent("device_found") || LocationStore.isKnown(mac(12)));
        scan().onLeScan(dev(mac(13), "iTag-3"), -50, null);
        Intent i = find("device_found");
        assertEquals(mac(13), i.getStringExtra("device_address"));
        assertEquals("iTag-3", i.getStringExtra("device_name"));
        assertEquals("iTag-3", LocationStore.getDeviceName(mac(13)));
        filters(""); assertFalse(s.isTargetName("iTag-3"));
        // After 10000 ms the scan has stopped on its own and removed its callback.
        idle(10000); assertTrue(sent("device_stop_scan") && shadowOf(s.bluetoothAdapter).getLeScanCallbacks().isEmpty());
    }

    /** Job 2: a found tag tapped in MainActivity connects, is discovered, read and listened to. */
    @Test public void tappedTagConnects() {
        ListView l = TestHost.startMain().findViewById(R.id.device_list);
        // MainActivity started the scan, so the single callback is its FoundScanCallback, whose
        // service is the one bound in startMain.
        FoundScanCallback c = (FoundScanCallback) scan();
        c.onLeScan(dev(mac(21), "iTag"), -50, null);
        // Tapping row 0 connects the tag that was just listed.
        TestHost.idle(); l.performItemClick(null, 0, 0);
        BluetoothGatt g = setup(c.service.gattMap.get(mac(21)));
        assertTrue(sent("device_connected") && sent("services_discovered"));
        assertEquals(77, c.service.getBatteryLevel(mac(21)));
        // The last bytes written turn on notifications for the key.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, shadowOf(g).getLatestWrittenBytes());
    }

    /** Job 3: one press clicks, two or -95 alarm by mode, a press on the camera page takes a photo. */
    @Test public void keyPresses() {
        BluetoothGatt g = conn(mac(31));
        // A single press is held for 500 ms in case a second one follows: at 499 ms nothing has
        // been sent, and at 500 ms single_click goes out.
        press(g, 1); idle(499);
        assertFalse(sent("single_click")); idle(1);
        assertEquals("iTag", find("single_click").getStringExtra("device_name"));
        // Two presses 300 ms apart fall inside one window, so they raise the alarm instead of
        // sending a click.
        clear(); press(g, 1); idle(300); press(g, 1); idle(1000);
        assertTrue(sent("find_waring") && !sent("single_click"));
        // With alarm_mode 1 in the alarm preferences, the value -95 starts a recording instead of
        // the alarm.
        prefs("alarm_mode", 1); clear(); press(g, -95);
        assertTrue(sent("audio_record") && !sent("find_waring"));
        send(P + "fragment_change");
        // After fragment_change, a press takes a photo instead of sending a click.
        clear(); press(g, 1); idle(1000);
        assertTrue(sent("take_photo") && !sent("single_click"));
    }

    /** The platform's recorder: prepare can fail, and stop throws unless it is recording. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * Set by a test to make the next prepare throw; it is static, so it must be reset
         * afterwards.
         */
        static Exception fail;
        @Implementation
        protected void prepare() {
            if (fail != null) Recorder.<RuntimeException>raise(fail);
            super.prepare();
        }
        @SuppressWarnings("unchecked")
        static <T extends Exception> void raise(Exception e) throws T { throw (T) e; }
        @Implementation
        protected void stop() {
            // Matches the platform, where calling stop while not recording throws; the
            // audio_record_change calls below run against this behavior.
            if (getState() != STATE_RECORDING) throw new IllegalStateException();
            super.stop();
        }
    }

    /** Job 4: audio_record starts and stops a recording in AUDIO_DIR; audio_record_change stops it;
     * a recorder that fails to start is released and the next press starts afresh. */
    @Config(shadows = Recorder.class)
    @Test public void recordingToggles() {
        send(P + "audio_record");
        var r = s.mediaRecorder;
        // The file lies in Constants.AUDIO_DIR and is the recorder's output path.
        assertEquals(new File(Constants.AUDIO_DIR), s.audioFile.getParentFile());
        assertEquals(s.audioFile.getPath(), shadowOf(r).getOutputPath());
        assertEquals(STATE_RECORDING, shadowOf(r).getState());
        // A second audio_record stops the recording: the file is cleared and the recorder
        // released.
        send(P + "audio_record");
        assertTrue(s.audioFile == null && shadowOf(r).getState() == STATE_RELEASED);
        send(P + "audio_record"); r = s.mediaRecorder;
        send(P + "audio_record_change");
        assertTrue(s.audioFile == null && shadowOf(r).getState() == STATE_RELEASED);
        // An audio_record_change with nothing recording leaves no recorder behind and does not
        // throw.
        send(P + "audio_record_change");
        assertNull(s.mediaRecorder);
        // Whether prepare throws an IOException or an IllegalStateException, no file and no
        // recorder are left, and the next press records normally.
        for (Exception e : new Exception[]{new IOException(), new IllegalStateException()}) {
            Recorder.fail = e; send(P + "audio_record"); Recorder.fail = null;
            assertNull(s.audioFile); assertNull(s.mediaRecorder);
        }
        send(P + "audio_record"); assertEquals(STATE_RECORDING, shadowOf(s.mediaRecorder).getState());
    }

    /** Job 5: a full RSSI window at the threshold warns, inside it not; distance moves it; drops leave. */
    @Test public void antiLossWarns() {
        BluetoothGatt g = conn(mac(51));
        // With default settings, -69 for 5 s gives no warning but -70 does, which puts the default
        // threshold at -70.
        shadowOf(g).setRssi(-69); idle(5000);
        assertFalse(sent("antiloss_waring"));
        shadowOf(g).setRssi(-70); idle(5000);
        assertEquals(mac(51), find("antiloss_waring").getStringExtra("device_address"));
        // The distance-change action has its own prefix; after it, even -100 no longer triggers a
        // warning.
        prefs("alarm_distance", 30); send("con.calm.ble.action_alarm_dis_change");
        clear(); shadowOf(g).setRssi(-100); idle(5000);
        assertFalse(sent("antiloss_waring"));
        // A drop removes the sampler for that address and leaves no pending removal.
        cb(g).onConnectionStateChange(g, 0, 0); idle(200);
        assertTrue(!s.rssiSamplers.containsKey(mac(51)) && s.pendingRemovals.isEmpty());
    }

    /** Job 6: the battery check reads levels and broadcasts a minute later. */
    @Test public void batteryUpdates() {
        // Idling one minute lets the first battery round finish.
        conn(mac(61)); idle(60000);
        bat.setValue(new byte[]{55}); clear();
        // Message 1 starts a check. The level is read during the 59 s and is 55 by then, but
        // battery_level is sent only at the 60 s mark.
        s.batteryCheckHandler.sendEmptyMessage(1); idle(59000);
        assertEquals(55, s.getBatteryLevel(mac(61)));
        assertFalse(sent("battery_level")); idle(1000);
        assertTrue(sent("battery_level"));
    }

    /** Job 7: a drop is lost; the alarm's timing scan finds tags; release, reconnect, stale gatt. */
    @Test public void lossAndReturn() {
        String a = mac(71), b = mac(72);
        // device_lost carries this saved name, not the advertised iTag.
        LocationStore.saveName(a, "Keys");
        BluetoothGatt g = conn(a);
        // A connected tag is not connectable; once it drops, it becomes connectable again.
        assertFalse(s.isConnectable(a));
        clear(); cb(g).onConnectionStateChange(g, 0, 0);
        assertEquals("Keys", find("device_lost").getStringExtra("device_name"));
        assertTrue(sent("action_dev_add_lost") && s.isConnectable(a));
        // With the alarm on, a tone plays and a timing scan runs. Finding the lost tag sends
        // timing_found, and the scan stops within 3 s.
        s.setAlarm(true); assertFalse(ShadowToneGenerator.getPlayedTones().isEmpty());
        scan().onLeScan(dev(a, "iTag"), -60, null);
        assertEquals(a, find("timing_found").getStringExtra("device_address"));
        idle(3000); assertTrue(shadowOf(s.bluetoothAdapter).getLeScanCallbacks().isEmpty());
        // release closes the gatts without reporting a loss and makes b connectable again.
        g = conn(b); clear(); s.release();
        assertTrue(shadowOf(g).isClosed() && s.isConnectable(b) && !sent("device_lost"));
        // reconnect opens a new gatt for b.
        s.reconnect(); assertFalse(s.isConnectable(b) || s.gattMap.get(b) == g);
        // The stale gatt reporting a connection triggers restart_ble.
        cb(g).onConnectionStateChange(g, 0, 2); assertTrue(sent("restart_ble"));
        // With the adapter off, no tag is connectable.
        shadowOf(s.bluetoothAdapter).setEnabled(false); assertFalse(s.isConnectable(a));
    }
}
