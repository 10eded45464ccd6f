package com.elmevan.iantilost.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.gms.common.GooglePlayServicesClient;
import com.elmevan.iantilost.R;

/**
 * Reverse-geocodes the last known location once Google Play services connects.
 */
class GoogleConnectionListener implements GooglePlayServicesClient.ConnectionCallbacks {

    final MainActivity activity;

    GoogleConnectionListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (activity.locationClient != null) {
            // A null location still goes to the task, which then returns empty text without
            // geocoding.
            if (activity.locationClient.getLastLocation() == null) {
                Toast.makeText(activity, activity.getResources().getString(R.string.locate_fail),
                        Toast.LENGTH_SHORT).show();
            }
            new ReverseGeocodeTask(activity, activity).execute(activity.locationClient.getLastLocation());
        }
    }

    @Override
    public void onDisconnected() {
    }
}
