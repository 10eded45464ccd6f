package com.elmevan.iantilost.ui;

import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.elmevan.iantilost.R;

/**
 * Tells the user that the Google locate failed, but only for user-started locates. Locates for a
 * lost device fail silently.
 */
class GoogleConnectionFailedListener implements GooglePlayServicesClient.OnConnectionFailedListener {

    final MainActivity activity;

    GoogleConnectionFailedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (!activity.isLost) {
            Toast.makeText(activity, activity.getResources().getString(R.string.google_locate_fail),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
