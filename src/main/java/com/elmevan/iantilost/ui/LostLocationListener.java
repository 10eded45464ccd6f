package com.elmevan.iantilost.ui;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.elmevan.iantilost.R;
import com.elmevan.iantilost.db.LocationStore;

/**
 * Saves the Baidu fix for the device being located, as a lost location or a normal one depending
 * on isLost.
 */
class LostLocationListener implements BDLocationListener {

    final MainActivity activity;

    LostLocationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location != null) {
            double lat = location.getLatitude();
            double lng = location.getLongitude();
            String addrStr = location.getAddrStr();
            // The service is stopped only once a fix carries an address. Fixes without one keep it
            // running and show a failure toast each time.
            if (!TextUtils.isEmpty(addrStr)) {
                //停止服务
                activity.baiduLocation.stop();
                // Without a device name, the service stops with no save and no toast.
                if (!TextUtils.isEmpty(activity.deviceName)) {
                    if (activity.isLost) {
                        LocationStore.saveLostLocation(lat, lng, addrStr, activity.deviceName, activity.deviceAddress);
                    } else {
                        LocationStore.saveLocation(lat, lng, addrStr, activity.deviceName, activity.deviceAddress);
                    }

                    Toast.makeText(activity, activity.getResources().getString(R.string.locate_succeed),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, activity.getResources().getString(R.string.locate_fail), Toast.LENGTH_SHORT)
                        .show();
            }
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.locate_fail), Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
