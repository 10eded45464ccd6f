package com.elmevan.iantilost.ui;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.elmevan.iantilost.R;
import com.elmevan.iantilost.db.LocationStore;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Reverse-geocodes one location in the background and saves it on the main thread. The location
 * field is set in doInBackground and read in onPostExecute.
 */
class ReverseGeocodeTask extends AsyncTask<Location, Void, String> {
    final MainActivity activity;
    Context context;
    Location location;
    
    public ReverseGeocodeTask(MainActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Never returns null: failures give empty text, which showAddress counts as a failure. With no
     * params, location stays null.
     */
    protected String geocode(Location... params) {
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        String addrStr = "";
        if (params != null && params.length != 0) {
            // Get the current location from the input parameter list
            location = params[0];

            // A null location returns the empty text without calling the geocoder.
            if (location == null)
                return addrStr;

            // Create a list to contain the result address
            List<Address> addresses = null;
            try {
                /*
                 * Return 1 address.
                 */
                addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            } catch (IOException e1) {
                Log.w("CALM", "IO Exception trying to get address");
                e1.printStackTrace();
                return addrStr;
            } catch (IllegalArgumentException e2) {
                Log.w("CALM", "Illegal arguments " + location.getLatitude() + " , " + location.getLongitude()
                        + " passed to address service");

                e2.printStackTrace();
                return addrStr;

            }
            // If the reverse geocode returned an address
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);

                // Join all address lines
                StringBuilder addrStrBu = new StringBuilder();
                // Lines are joined with no separator: "1 Main St" and "Springfield" become "1 Main
                // StSpringfield". If every line is empty, the result is "".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    String s = address.getAddressLine(i);
                    if (!TextUtils.isEmpty(s)) {
                        addrStrBu.append(s.trim());
                    }
                }
                addrStr = addrStrBu.toString();
            } else {
                Log.w("CALM", "No address found.");
            }

        }
        return addrStr;

    }

    protected void showAddress(String result) {
        Log.d("CALM", "Google 定位:" + result);
        // An empty result or a null location counts as a failure.
        if (TextUtils.isEmpty(result) || location == null) {
            if (!activity.isLost) {
                Toast.makeText(activity, activity.getResources().getString(R.string.locate_fail), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            // Lost-device results are saved silently, and only they are flushed right away.
            if (!activity.isLost) {
                Toast.makeText(activity, activity.getResources().getString(R.string.locate_succeed), Toast.LENGTH_SHORT)
                        .show();
                LocationStore.saveLocation(location.getLatitude(), location.getLongitude(), result,
                        activity.deviceName, activity.deviceAddress);
            } else {
                LocationStore.saveLostLocation(location.getLatitude(), location.getLongitude(), result,
                        activity.deviceName, activity.deviceAddress);
                LocationStore.flush();
            }
        }
    }

    @Override
    protected String doInBackground(Location... params) {
        return geocode(params);
    }

    @Override
    protected void onPostExecute(String result) {
        showAddress(result);
    }

}
