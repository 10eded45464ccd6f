/*
 * Shows a Baidu map whose location layer follows the device and whose markers come from places
 * picked in MapResultActivity. onCreateView wires up the map, the three buttons and a
 * LocationClient, and passes this fragment to every listener. Those listeners call back into
 * requestLocation, moveToLocation and the package-private fields. A picked place arrives through
 * onActivityResult, gets a marker, and the map animates to it. Lifecycle calls are forwarded to
 * the MapView, and onDestroy stops the location client so that later requestLocation calls do
 * nothing.
 */
package com.elmevan.iantilost.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.elmevan.iantilost.R;

/**
 * The map page: follows the phone's fix and shows places chosen from the history.
 */
public class MapFragment extends Fragment {

    private MapView mapView;
    BaiduMap baiduMap;
    LocationClient locationClient;
    /**
     * The handler reads this pair to build currentLocation. The fields are package-private, so
     * classes in this package, such as the listeners given this fragment, can set them.
     */
    double latitude;
    double longitude;
    String address;
    /**
     * The first fix asks for one more, to settle the place.
     */
    boolean needLocate = true;
    final int locateMessage = 1;
    LatLng currentLocation;
    /**
     * A Handler built without a looper binds to the looper of the thread that constructs the
     * fragment, so currentLocation is replaced on that thread. Only what == locateMessage is acted
     * on; any other message is ignored.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == locateMessage) {
                currentLocation = new LatLng(latitude, longitude);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        mapView = (MapView) view.findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setOnMarkerClickListener(new MarkerInfoWindowListener(this));
        // One listener instance serves all three buttons and must tell them apart itself.
        MapButtonClickListener buttons = new MapButtonClickListener(this);
        view.findViewById(R.id.current_location_btn).setOnClickListener(buttons);
        view.findViewById(R.id.location_history_btn).setOnClickListener(buttons);
        view.findViewById(R.id.lost_history_btn).setOnClickListener(buttons);
        // The client gets the application context, not the activity. It starts as soon as the view
        // exists, and onDestroy is the only place that stops it.
        locationClient = new LocationClient(getActivity().getApplicationContext());
        locationClient.registerLocationListener(new LocationUpdateListener(this));
        locationClient.start();
        return view;
    }

    void requestLocation() {
        // locationClient is null before onCreateView and after onDestroy, so the request is
        // skipped at those times.
        if (locationClient != null) {
            locationClient.requestLocation();
        }
    }

    void moveToLocation(double lat, double lng) {
        baiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
    }

    /**
     * A place chosen in MapResultActivity gets a marker and the map moves there.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 is handled, and a cancelled pick or missing data leaves the map as
        // it is. Missing latitude or longitude extras default to 0, which puts the marker at (0,
        // 0).
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && data != null) {
            double lat = data.getDoubleExtra("latitude", 0);
            double lng = data.getDoubleExtra("longitude", 0);
            // The name and address travel with the marker as its extra info, so they can be read
            // back from the Marker when it is tapped.
            Bundle info = new Bundle();
            info.putString("name", data.getStringExtra("name"));
            info.putString("address", data.getStringExtra("address"));
            baiduMap.addOverlay(new MarkerOptions().position(new LatLng(lat, lng))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.icon_geo)).extraInfo(info));
            moveToLocation(lat, lng);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        // The order mirrors onResume: the map pauses before the fragment does and resumes after
        // it.
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.stop();
            locationClient = null;
        }
        // mapView is still null if onCreateView never ran.
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }
}
