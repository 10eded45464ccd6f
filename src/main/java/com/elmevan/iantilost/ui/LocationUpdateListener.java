package com.elmevan.iantilost.ui;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.MyLocationData;

/**
 * Pushes each Baidu fix onto the map's location layer and into the fragment.
 */
public class LocationUpdateListener implements BDLocationListener {

    final MapFragment owner;

    public LocationUpdateListener(MapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // Fixes arriving after locationClient is cleared are dropped.
        if (location == null || owner.locationClient == null)
            return;

        MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(100)
                .latitude(location.getLatitude()).longitude(location.getLongitude()).build();
        owner.baiduMap.setMyLocationData(locData);
        owner.latitude = location.getLatitude();
        owner.longitude = location.getLongitude();
        owner.address = location.getAddrStr();
        // The locate message is posted only when the fix carries an address.
        if (owner.address != null) {
            owner.handler.sendEmptyMessage(owner.locateMessage);
        }
        if (owner.needLocate) {
            // The flag is cleared before requesting, so only one extra request is made.
            owner.needLocate = false;
            owner.requestLocation();
        }
    }
}
