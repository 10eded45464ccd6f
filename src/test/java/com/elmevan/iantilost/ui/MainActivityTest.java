/*
 * Robolectric tests that drive MainActivity with the broadcasts its BLE service would send, then
 * check the device list rows, alarm tones, photos and saved places. JUnit makes a new instance for
 * each test, so each gets a fresh activity with the Bluetooth adapter shadow enabled. send() adds
 * the address and "K"+address as the name, then idles so that receivers and posted work run before
 * the assertions. found() stores a name before device_found, because only tags with a stored name
 * are listed. shots() and rings() count side effects: photo files and played tones.
 */
package com.elmevan.iantilost.ui;

import static android.media.ToneGenerator.*;
import static com.elmevan.iantilost.TestHost.*;
import static com.elmevan.iantilost.db.LocationStore.*;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.*;
import android.view.View;
import android.widget.*;
import com.elmevan.iantilost.R;
import com.elmevan.iantilost.util.AppPaths;
import java.io.File;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity a = startMain();
    ListView list = a.findViewById(R.id.device_list);
    { shadowOf(a.bluetoothAdapter).setEnabled(true); }
    void send(String action, String t) {
        Intent i = new Intent(action);
        // A null t sends the action with no extras, for list-wide actions such as
        // device_stop_scan.
        if (t != null) i.putExtra("device_address", t).putExtra("device_name", "K" + t);
        a.getApplication().sendBroadcast(i);
        idle();
    }
    void ble(String act, String t) { send("com.zoqin.ble.action." + act, t); }
    String found(String t) {
        saveName(t, "N");
        ble("device_found", t);
        return t;
    }
    String row(int i) {
        // Builds a fresh row view from the adapter, so it shows the adapter's current state
        // without a layout pass.
        TwoLineListItem v = (TwoLineListItem) list.getAdapter().getView(i, null, list);
        return v.getText1().getText() + " " + v.getText2().getText();
    }
    boolean shows(int i, int id) { return row(i).contains(a.getString(id)); }
    /**
     * Deletes what it counts, so each call returns the photos taken since the previous call. A
     * missing folder gives 0.
     */
    int shots() {
        File[] f = new File(AppPaths.PHOTO_PATH).listFiles();
        if (f == null) return 0;
        for (File x : f) x.delete();
        return f.length;
    }
    /**
     * Counts tones of one type over the whole run, so tests compare counts before and after.
     */
    long rings(int type) { return ShadowToneGenerator.getPlayedTones().stream().filter(x -> x.type() == type).count(); }
    void toast(int id) { assertEquals(a.getString(id), getTextOfLatestToast()); }
    /** Found tags are listed, a tap connects; state, battery and scan show on the rows. */
    @Test
    public void listShowsTagsAndState() {
        String t = found("00:00:00:00:01:01");
        // U2 has no stored name, so it never gets a row and the count stays 1.
        ble("device_found", "U2");
        ble("device_stop_scan", null);
        assertEquals(1, list.getCount());
        assertTrue(row(0).startsWith("K" + t));
        // Tapping the row connects. Afterwards the service no longer reports the tag as
        // connectable.
        shadowOf(list).performItemClick(0);
        assertFalse(a.bleService.isConnectable(t));
        setUploaded(t);
        a.lostAddresses.add(t);
        a.scanAddresses.addAll(Arrays.asList(t, "X"));
        // Service discovery marks the row connected and removes the tag from both scanAddresses
        // and lostAddresses, leaving only X.
        ble("device_gatt_services_discovered", t);
        assertTrue(row(0).endsWith(" " + a.getString(R.string.state_connected)));
        assertEquals("[X][]", a.scanAddresses + "" + a.lostAddresses);
        // The battery update refreshes the row both with an address (80) and without one (55),
        // reading the level from bleService's map.
        for (String x : new String[]{t, null}) {
            int level = x == null ? 55 : 80;
            a.bleService.getBatteryLevel().put(t, level);
            send("com.zoqin.ble.action_update_battery_level", x);
            assertTrue(row(0).contains(a.getString(R.string.battery, level)));
        }
        ble("device_disconnected", t);
        assertTrue(shows(0, R.string.state_disconnected));
        // device_scanning adds a second row that shows the scanning text.
        ble("device_scanning", null);
        assertEquals(2, list.getCount());
        assertTrue(shows(1, R.string.scanning));
    }
    /** Warnings show on the row and ring until a tag click cancels them. */
    @Test
    public void warningsRingUntilTagClicked() {
        String t = found("W1"), u = found("W2");
        long n = rings(TONE_SUP_RINGTONE);
        // Two warnings together raise the ringtone count by exactly one.
        ble("antiloss_waring", t);
        ble("find_waring", u);
        assertTrue(shows(0, R.string.antiloss_warning));
        assertTrue(shows(1, R.string.find_warning));
        assertEquals(n + 1, rings(TONE_SUP_RINGTONE));
        // With the locate switch on, a click during a warning only cancels that tag's warning. No
        // place is saved and its timing state turns false.
        a.locateSwitch.setChecked(true);
        ble("device_single_click", t);
        assertFalse(shows(0, R.string.antiloss_warning));
        assertTrue(shows(1, R.string.find_warning));
        assertFalse(DeviceRegistry.timingStates.get(t));
        assertTrue(getPlaces(false).isEmpty());
    }
    /** A tag click: camera switch takes a photo, else locate switch saves the place by map type. */
    @Test
    @Config(shadows = LocateTest.GeocoderShadow.class)
    public void singleClickTakesPhotoOrLocates() {
        String t = found("C1");
        // A Location with no coordinates set, whose address comes back as "Main St" from the
        // shadow.
        LocateTest.fix(new Location("gps"), "Main St");
        shots();
        int toasts = ShadowToast.shownToastCount();
        // With both switches off, a click shows no toast.
        ble("device_single_click", t);
        assertEquals(toasts, ShadowToast.shownToastCount());
        a.cameraSwitch.setChecked(true);
        ble("device_single_click", t);
        assertEquals(1, shots());
        // The take_photo broadcast takes one photo of its own, since the previous shots() call
        // deleted the first.
        send("com.zoqin.ble.action_take_photo", null);
        assertEquals(1, shots());
        a.cameraSwitch.setChecked(false);
        a.locateSwitch.setChecked(true);
        ble("device_single_click", t);
        Place p = getPlaces(false).get(0);
        assertEquals("Main St " + t, p.address + " " + p.deviceAddress);
        // The default map type saves the place without creating locationClient. map_type 2 in the
        // "settings" preferences switches to the Google path, which creates it and saves a second
        // place.
        assertNull(a.locationClient);
        a.getSharedPreferences("settings", 0).edit().putInt("map_type", 2).apply();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ble("device_single_click", t);
        assertNotNull(a.locationClient);
        assertEquals(2, getPlaces(false).size());
    }
    /** Tabs show their page and send fragment_change; the camera page takes photos. */
    @Test
    public void tabsSwitchPages() {
        int[] tabs = {R.id.tab_camera, R.id.tab_map, R.id.tab_devices}, pages = {R.id.page_camera, R.id.page_map, R.id.page_devices};
        for (int i = 0; i < 3; i++) {
            a.findViewById(tabs[i]).performClick();
            // Exactly the chosen tab's page is visible.
            for (int p : pages) assertEquals(p == pages[i], a.findViewById(p).getVisibility() == View.VISIBLE);
            List<Intent> b = shadowOf(a.getApplication()).getBroadcastIntents();
            Intent last = b.get(b.size() - 1);
            assertEquals("com.zoqin.ble.action.fragment_change", last.getAction());
            // active_fragment is (i+1)%3: camera sends 1, map sends 2 and devices sends 0.
            assertEquals((i + 1) % 3, last.getIntExtra("active_fragment", -1));
        }
        shots();
        a.findViewById(R.id.take_photo_btn).performClick();
        assertEquals(1, shots());
    }
    /** A lost tag alarms every 5 s, shows back in range, and stops when removed. */
    @Test
    public void lostTagAlarmsUntilRemoved() {
        String t = found("L1");
        send("com.calm.ble.action_dev_add_lost", t);
        assertEquals(Arrays.asList(t), a.lostAddresses);
        long n = rings(TONE_CDMA_ALERT_CALL_GUARD);
        // Ten seconds of looper time give two alarm tones, one every 5 s.
        idleMainLooper(10, SECONDS);
        assertEquals(n + 2, rings(TONE_CDMA_ALERT_CALL_GUARD));
        assertFalse(shows(0, R.string.state_in_range));
        ble("device_timing_found", t);
        // In range shows only after the next 5 s tick.
        idleMainLooper(5, SECONDS);
        assertTrue(shows(0, R.string.state_in_range));
        // Removal clears both lists and stops the alarm, so no tones follow.
        ble("action_lost_remove", t);
        assertTrue(a.lostAddresses.isEmpty() && a.scanAddresses.isEmpty());
        n = rings(TONE_CDMA_ALERT_CALL_GUARD);
        idleMainLooper(10, SECONDS);
        assertEquals(n, rings(TONE_CDMA_ALERT_CALL_GUARD));
    }
    /** restart_ble restarts Bluetooth, reloads and reconnects; restart_ble1 only re-enables. */
    @Test
    public void restartBluetooth() {
        String t = found("00:00:00:00:06:01");
        // R2 is stored but never found, so after the reload the list matches every stored device.
        saveName("R2", "M");
        ble("device_stop_scan", null);
        shadowOf(list).performItemClick(0);
        // restart_ble shows a toast, empties the list and disables the adapter. After 2 s the
        // adapter is back on, the list is reloaded and the tag is no longer connectable.
        // restart_ble1 only disables the adapter, and after 3 s the tag is connectable again.
        send("com.calm.ble.action_restart_ble", null);
        toast(R.string.restatrbluetooth);
        assertEquals(0, list.getCount());
        assertFalse(a.bluetoothAdapter.isEnabled());
        idleMainLooper(2, SECONDS);
        assertTrue(a.bluetoothAdapter.isEnabled());
        assertEquals(getDevices().size(), list.getCount());
        assertFalse(a.bleService.isConnectable(t));
        send("com.calm.ble.action_restart_ble1", null);
        assertFalse(a.bluetoothAdapter.isEnabled());
        idleMainLooper(3, SECONDS);
        assertTrue(a.bleService.isConnectable(t));
        assertEquals(getDevices().size(), list.getCount());
    }
    /** Back's dialog closes the screen; Baidu errors show toasts. */
    @Test
    public void backExitsAndBaiduErrorsShow() {
        // The two Baidu SDK error actions each show their own toast.
        send("permission check error", null);
        toast(R.string.baidu_lbs_api_key_error);
        send("network error", null);
        toast(R.string.network_error);
        a.onBackPressed();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing() && !a.isFinishing());
        // The activity finishes only after the dialog's positive button is pressed.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }
}
