/**
 * Stand-in for Google Play services' old LocationClient: connects when the device has an enabled
 * location provider and reads last known fixes from LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient implements GooglePlayServicesClient {
    private final LocationManager locationManager;
    private final ConnectionCallbacks callbacks;
    private final OnConnectionFailedListener failedListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;
    private int generation;

    public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callbacks = callbacks;
        this.failedListener = failedListener;
    }

    @Override
    public void connect() {
        final int gen = generation;
        handler.post(() -> {
            if (gen != generation) {
                return;
            }
            if (locationManager != null && !locationManager.getProviders(true).isEmpty()) {
                connected = true;
                callbacks.onConnected(null);
            } else {
                failedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.INTERNAL_ERROR, null));
            }
        });
    }

    @Override
    public void disconnect() {
        connected = false;
        generation++;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    public Location getLastLocation() {
        Location best = null;
        if (locationManager == null) {
            return null;
        }
        for (String provider : locationManager.getProviders(true)) {
            Location loc;
            try {
                loc = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                loc = null;
            }
            if (loc != null && (best == null || loc.getTime() > best.getTime())) {
                best = loc;
            }
        }
        return best;
    }
}
