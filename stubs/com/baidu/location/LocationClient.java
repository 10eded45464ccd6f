/**
 * Stand-in for the Baidu location SDK's LocationClient: delivers the device's last known fix
 * (from LocationManager, address from Geocoder) on the main Looper.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private int generation;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        started = true;
        postFix();
    }

    public void stop() {
        started = false;
        generation++;
    }

    public boolean isStarted() {
        return started;
    }

    public int requestLocation() {
        if (!started) {
            return 1;
        }
        postFix();
        return 0;
    }

    private void postFix() {
        final int gen = generation;
        handler.post(() -> {
            if (gen == generation) {
                // readFix takes the newest last-known fix of the enabled providers and a Geocoder
                // address, with no network request. With no fix, listeners get null, while the
                // Baidu SDK delivers a BDLocation whose location type marks the failure.
                BDLocation fix = readFix();
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(fix);
                }
            }
        });
    }

    private BDLocation readFix() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        if (lm != null) {
            for (String provider : lm.getProviders(true)) {
                Location loc;
                try {
                    loc = lm.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    loc = null;
                }
                if (loc != null && (best == null || loc.getTime() > best.getTime())) {
                    best = loc;
                }
            }
        }
        if (best == null) {
            return null;
        }
        BDLocation fix = new BDLocation();
        fix.setLatitude(best.getLatitude());
        fix.setLongitude(best.getLongitude());
        fix.setRadius(best.getAccuracy());
        String addr = null;
        try {
            List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address a = found.get(0);
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                    if (i > 0) {
                        sb.append(' ');
                    }
                    sb.append(a.getAddressLine(i));
                }
                addr = sb.toString();
            }
        } catch (IOException e) {
            addr = null;
        }
        fix.setAddrStr(addr);
        return fix;
    }
}
