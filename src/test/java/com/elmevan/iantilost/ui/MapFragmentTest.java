/*
 * Tests MapFragment inside MainActivity. The stubbed BaiduMap lets them read back location data,
 * overlays and map status, and the Geocoder shadow supplies addresses. map() starts the activity
 * and takes the fragment from the page_map container. fix must therefore be called before map()
 * for the fragment's start-up locating to see it.
 */
package com.elmevan.iantilost.ui;

import static com.elmevan.iantilost.db.LocationStore.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.widget.*;
import com.baidu.mapapi.map.*;
import com.elmevan.iantilost.R;
import com.elmevan.iantilost.TestHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocateTest.GeocoderShadow.class)
public class MapFragmentTest {
    MainActivity m;
    MapFragment f;
    BaiduMap map() {
        m = TestHost.startMain();
        f = (MapFragment) m.getSupportFragmentManager().findFragmentById(R.id.page_map);
        return f.baiduMap;
    }
    /** The map page follows the fix; the current-location button moves the map there. */
    @Test public void followsFix() {
        // Seeded before map(), so the fragment locates at start and shows 7,8 with "Here".
        LocateTest.fix(LocateTest.loc(7, 8), "Here");
        BaiduMap b = map();
        assertEquals(7, b.getLocationData().latitude, 0); assertEquals(8, b.getLocationData().longitude, 0);
        assertEquals("Here", f.address); assertEquals(8, f.currentLocation.longitude, 0);
        m.findViewById(R.id.current_location_btn).performClick();
        assertEquals(7, b.getMapStatus().target.latitude, 0); assertEquals(8, b.getMapStatus().target.longitude, 0);
    }
    /** History buttons list normal or lost places; the chosen one comes back as a marker. */
    @Test public void history() {
        BaiduMap b = map();
        saveLocation(1, 2, "Home", "N", "H1"); saveLostLocation(3, 4, "Park", "N", "H1");
        for (int i = 0; i < 2; i++) {
            m.findViewById(i == 0 ? R.id.location_history_btn : R.id.lost_history_btn).performClick();
            ShadowActivity s = shadowOf(m);
            // Each history button starts MapResultActivity for a result. The test builds that
            // activity from the same intent, clicks its only row and feeds the result back, doing
            // the system's part.
            Intent go = s.getNextStartedActivityForResult().intent;
            Activity r = Robolectric.buildActivity(MapResultActivity.class, go).setup().get();
            ListView l = (ListView) ((FrameLayout) r.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(1, l.getCount()); assertTrue(l.getItemAtPosition(0).toString().contains(i == 0 ? "Home" : "Park"));
            l.performItemClick(null, 0, 0);
            s.receiveResult(go, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
            // Each pick adds a marker at index i and centres the map on it. Home gives 1,2, and on
            // i=1 Park gives 1+2=3 and 2+2=4. The first marker stays, so overlays are not cleared
            // between picks.
            assertEquals(1 + 2 * i, ((Marker) b.getOverlays().get(i)).getPosition().latitude, 0);
            assertEquals(2 + 2 * i, b.getMapStatus().target.longitude, 0);
        }
    }
    /** Tapping a marker shows its name and address; tapping the window closes it. */
    @Test public void infoWindow() {
        BaiduMap b = map();
        // A result with request code 1 carrying only name and address still adds a marker.
        f.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("name", "Tag").putExtra("address", "Main St"));
        assertTrue(b.tapMarker((Marker) b.getOverlays().get(0)));
        // The info window's view is a TextView holding both the name and the address.
        String t = ((TextView) b.getShownInfoWindow().getBitmapDescriptor().getView()).getText().toString();
        assertTrue(t.contains("Tag") && t.contains("Main St"));
        b.tapInfoWindow();
        assertNull(b.getShownInfoWindow());
    }
}
