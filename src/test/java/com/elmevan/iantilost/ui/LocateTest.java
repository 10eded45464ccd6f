/*
 * Robolectric tests of how MainActivity finds the phone's position, turns it into an address and
 * saves it in LocationStore, through the Baidu client, the Google path and the device_lost
 * broadcast, plus one test of the store's persistence. fix() seeds both the last known "gps"
 * location and the address the shadowed Geocoder returns, so each test sets up a position and
 * address before it triggers a locate path and reads the places back. toast() runs the trigger,
 * drains pending work and returns the latest toast text, which is how success, failure and silence
 * are checked.
 */
package com.elmevan.iantilost.ui;

import static com.elmevan.iantilost.TestHost.*;
import static com.elmevan.iantilost.db.LocationStore.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.location.*;
import com.elmevan.iantilost.R;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocateTest.GeocoderShadow.class)
public class LocateTest {
    /**
     * Replaces Geocoder.getFromLocation. The static addresses list is returned whatever the
     * position or count, and null makes it throw IOException, as if offline. The field is shared
     * by every test that uses this shadow, so each test sets it, usually through fix, before
     * locating.
     */
    @Implements(Geocoder.class)
    public static class GeocoderShadow {
        static List<Address> addresses;
        @Implementation
        protected List<Address> getFromLocation(double x, double y, int n) throws java.io.IOException {
            if (addresses == null) throw new java.io.IOException("offline");
            return addresses;
        }
    }
    MainActivity m;
    static Location loc(double lat, double lng) {
        Location l = new Location("gps"); l.setLatitude(lat); l.setLongitude(lng); return l;
    }
    static LocationManager lm() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService("location");
    }
    /**
     * A null l clears the last known fix. With no lines the Address has no address line, which the
     * locate paths treat as failure (see baidu and google).
     */
    static void fix(Location l, String... lines) {
        shadowOf(lm()).setLastKnownLocation("gps", l);
        Address a = new Address(Locale.US);
        for (int i = 0; i < lines.length; i++) a.setAddressLine(i, lines[i]);
        GeocoderShadow.addresses = Arrays.asList(a);
    }
    /**
     * The reset comes first so that a null result means r showed no toast, not that an earlier one
     * was left over. idle() runs what r posted, such as a fix delivered on the main looper, before
     * the text is read.
     */
    String toast(Runnable r) { ShadowToast.reset(); r.run(); idle(); return ShadowToast.getTextOfLatestToast(); }
    String s(int id) { return m.getString(id); }
    /** Baidu fix: saved as a normal or lost place by isLost; no address or no fix says locating failed. */
    @Test public void baidu() {
        // deviceName and deviceAddress are what the saved place records as its tag.
        m = startMain(); fix(loc(1, 2), "1 Main St"); m.deviceName = "B"; m.deviceAddress = "B1";
        assertEquals(s(R.string.locate_succeed), toast(m.baiduLocation::start));
        Place p = getPlaces(false).get(0);
        assertEquals("1 Main St", p.address); assertEquals("B1", p.deviceAddress); assertEquals(2, p.longitude, 0);
        // With isLost set, the same fix goes only to the lost list, so the normal list stays at
        // one entry.
        m.isLost = true; toast(m.baiduLocation::start);
        assertEquals(1, getPlaces(false).size()); assertEquals("B", getPlaces(true).get(0).deviceName);
        // An address with no lines and a missing fix both report locate_fail, and neither adds a
        // lost place, so the lost count is still one.
        fix(loc(1, 2)); assertEquals(s(R.string.locate_fail), toast(m.baiduLocation::start));
        fix(null); assertEquals(s(R.string.locate_fail), toast(m.baiduLocation::start));
        assertEquals(1, getPlaces(true).size());
    }
    /** Google: the connected client's last location is geocoded and saved; lost saves are silent and flushed. */
    @Test public void google() {
        // Running AsyncTasks on the calling thread makes the Google path's background work finish
        // inside toast().
        m = startMain(); ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        fix(loc(3, 4), "1 Main St", "Springfield"); m.deviceName = "G"; m.deviceAddress = "G1";
        assertEquals(s(R.string.locate_succeed), toast(m::locateByGoogle));
        Place p = getPlaces(false).get(0);
        // The two address lines are joined. Only the start and end are checked, so the separator
        // can change.
        assertTrue(p.address.startsWith("1 Main St") && p.address.endsWith("Springfield"));
        assertEquals(3, p.latitude, 0);
        // Lost saves show no toast.
        m.isLost = true; assertNull(toast(m::locateByGoogle));
        // Nulling LocationStore's static data drops the in-memory copy, so getPlaces reloads from
        // storage. Finding G1 there proves the lost save was flushed.
        ReflectionHelpers.setStaticField(com.elmevan.iantilost.db.LocationStore.class, "data", null);
        assertEquals("G1", getPlaces(true).get(0).deviceAddress);
        // These are four failure cases in turn: no address line, an empty address list, an
        // IOException and no fix. Each gives locate_fail and saves nothing.
        m.isLost = false; fix(loc(3, 4)); assertEquals(s(R.string.locate_fail), toast(m::locateByGoogle));
        GeocoderShadow.addresses = List.of(); assertEquals(s(R.string.locate_fail), toast(m::locateByGoogle));
        GeocoderShadow.addresses = null; assertEquals(s(R.string.locate_fail), toast(m::locateByGoogle));
        fix(null); assertEquals(s(R.string.locate_fail), toast(m::locateByGoogle));
        assertEquals(1, getPlaces(false).size());
        // With every provider disabled, the message is google_locate_fail, not locate_fail. When
        // lost, the path stays silent even then.
        for (String s : lm().getAllProviders()) shadowOf(lm()).setProviderEnabled(s, false);
        assertEquals(s(R.string.google_locate_fail), toast(m::locateByGoogle));
        m.isLost = true; assertNull(toast(m::locateByGoogle));
    }
    /** device_lost: the lost tag's place is located and saved as a lost place under its address. */
    @Test public void deviceLost() {
        m = startMain(); fix(loc(5, 6), "Lost Rd");
        // setPackage limits delivery to this app's receivers.
        m.sendBroadcast(new Intent("com.zoqin.ble.action.device_disconnected").putExtra("device_address", "D0")
                .setPackage(m.getPackageName()));
        toast(() -> m.sendBroadcast(new Intent("com.zoqin.ble.action.device_lost").putExtra("device_name", "L")
                .putExtra("device_address", "L1").setPackage(m.getPackageName())));
        Place p = getPlaces(true).get(0);
        // A device_lost place goes only to the lost list, under the names carried in the intent
        // extras.
        assertEquals("L", p.deviceName); assertEquals("L1", p.deviceAddress); assertEquals("Lost Rd", p.address); assertTrue(getPlaces(false).isEmpty());
    }
    /** The store keeps names, upload marks and places across a flush and a fresh load, not before. */
    @Test public void store() {
        // Runs without an activity. S2 is named after the flush, so it is gone once data is reset,
        // which shows that saves stay in memory until flush.
        saveName("S1", "Tag"); setUploaded("S1"); saveLocation(1, 2, "A", "Tag", "S1");
        saveLostLocation(3, 4, "B", "Tag", "S1"); flush(); saveName("S2", "X");
        ReflectionHelpers.setStaticField(com.elmevan.iantilost.db.LocationStore.class, "data", null);
        assertEquals("Tag", getDeviceName("S1")); assertTrue(isUploaded("S1")); assertFalse(isKnown("S2"));
        assertEquals("A", getPlaces(false).get(0).address); assertEquals(4, getPlaces(true).get(0).longitude, 0);
    }
}
