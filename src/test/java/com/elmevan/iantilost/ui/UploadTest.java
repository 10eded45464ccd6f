/*
 * Tests the network side: MyApplication's BLE filter request, and the upload of a tag once its
 * services are discovered. Both run against a local DeviceServer on port 8080 that knows one code.
 * serve() stops any running server before starting a new one, and end() stops it after each test,
 * so the port is free again. await() polls up to 100 times at 50 ms, about 5 s, idling the main
 * looper each time so that Volley responses delivered there are handled, then asserts.
 */
package com.elmevan.iantilost.ui;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.bluetooth.*;
import android.content.Intent;
import com.elmevan.iantilost.*;
import com.elmevan.iantilost.db.LocationStore;
import java.util.*;
import java.util.function.BooleanSupplier;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import smartadmin.DeviceServer;
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    DeviceServer s;
    @After public void end() { if (s != null) s.stop(); s = null; }
    void serve(String code) { end(); s = new DeviceServer(8080, Map.of(code, List.of("iTag"))); s.start(); }
    MyApplication p = MyApplication.getInstance();
    static void await(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 100 && !c.getAsBoolean(); i++) { Thread.sleep(50); TestHost.idle(); }
        assertTrue(c.getAsBoolean());
    }
    static boolean logged(String tag, String t) { return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(t)); }
    /** No server or an unknown code leaves filters ""; served ones pick the tags the scan keeps. */
    @Test public void filters() throws Exception {
        int[] done = {0};
        // Counting finished requests detects the end of the first request even when nothing is
        // listening.
        p.getRequestQueue().addRequestFinishedListener(r -> done[0]++);
        p.requestBleFilters(); await(() -> done[0] > 0);
        assertEquals("", p.getBleFilters());
        serve("other"); p.requestBleFilters();
        await(() -> logged("volley", "filter error"));
        assertEquals("", p.getBleFilters());
        serve("anti-loss"); p.requestBleFilters();
        await(() -> !p.getBleFilters().isEmpty());
        TestHost.startMain();
        var ad = BluetoothAdapter.getDefaultAdapter();
        // The scan callback that MainActivity registered stores only names the filters accept. The
        // last address digit is the name's length: iTag-7 ends in 6 and is stored, while Tag-8
        // ends in 5 and is not.
        for (String n : List.of("iTag-7", "Tag-8")) {
            var d = ad.getRemoteDevice("AA:BB:CC:00:07:1" + n.length()); shadowOf(d).setName(n);
            shadowOf(ad).getLeScanCallbacks().iterator().next().onLeScan(d, -50, null);
            assertEquals(n.startsWith("iTag"), LocationStore.isKnown(d.getAddress()));
        }
    }
    /** A discovered tag is uploaded once and marked; a refused answer shows the message; a failure is logged. */
    @Test public void upload() throws Exception {
        TestHost.startMain();
        String a = "AA:BB:CC:00:07:03"; LocationStore.saveName(a, "iTag-up");
        Intent i = new Intent("com.zoqin.ble.action.device_gatt_services_discovered").putExtra("device_address", a);
        p.sendBroadcast(i);
        // With no server, the failure is only logged and nothing is marked.
        await(() -> logged("MainActivity", "网络请求失败"));
        serve("other"); p.sendBroadcast(i);
        await(() -> "该应用没有在示例科技注册，请联系管理员！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(LocationStore.isUploaded(a));
        serve("anti-loss"); p.sendBroadcast(i);
        await(() -> LocationStore.isUploaded(a));
        assertEquals(Map.of(a, "iTag-up"), s.getDevices("anti-loss"));
        // After the tag is marked uploaded, another discovery moves the queue's sequence number by
        // exactly one.
        int n = p.getRequestQueue().getSequenceNumber();
        p.sendBroadcast(i); TestHost.idle();
        assertEquals(n + 1, p.getRequestQueue().getSequenceNumber());
    }
}
