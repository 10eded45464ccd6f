package com.elmevan.iantilost.ui;

import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.Marker;
import com.elmevan.iantilost.R;

/**
 * Shows a tapped marker's name and address in an info window above it. Every marker needs an
 * extra-info bundle with "name" and "address"; a marker without one throws here.
 */
class MarkerInfoWindowListener implements BaiduMap.OnMarkerClickListener {

    final MapFragment owner;

    MarkerInfoWindowListener(MapFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public boolean onMarkerClick(Marker marker) {
        TextView location = new TextView(owner.getActivity());
        location.setBackgroundResource(R.mipmap.location_tips);
        location.setPadding(30, 10, 30, 40);
        location.setText(Html.fromHtml("<b>" + marker.getExtraInfo().getString("name") + "</b><br/><br/>"
                + marker.getExtraInfo().getString("address")));
        location.setTextColor(Color.WHITE);
        location.setGravity(Gravity.CENTER);
        InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(location), marker.getPosition(), -47,
                new InfoWindowCloseListener(this));
        owner.baiduMap.showInfoWindow(infoWindow);
        // Returning true marks the click as handled.
        return true;
    }
}
