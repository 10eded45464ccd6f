/** Stand-in for the Baidu map SDK's BaiduMap: keeps the map's state and draws nothing; tapMarker/tapInfoWindow stand in for taps. */
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private MyLocationData locationData;
    private boolean myLocationEnabled;
    private final List<Overlay> overlays = new ArrayList<>();
    private OnMarkerClickListener markerClickListener;
    private InfoWindow infoWindow;
    private MapStatus mapStatus = new MapStatus(null, 12f);

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Overlay addOverlay(OverlayOptions options) {
        // Options other than MarkerOptions add nothing and return null, unlike the Baidu SDK,
        // which also draws lines, polygons and text.
        if (!(options instanceof MarkerOptions)) {
            return null;
        }
        MarkerOptions o = (MarkerOptions) options;
        Marker marker = new Marker(o.position, o.icon);
        marker.extraInfo = o.extraInfo;
        overlays.add(marker);
        return marker;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void clear() {
        overlays.clear();
        infoWindow = null;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerClickListener = l;
    }

    public void showInfoWindow(InfoWindow w) {
        infoWindow = w;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public InfoWindow getShownInfoWindow() {
        return infoWindow;
    }

    public boolean tapMarker(Marker m) {
        return markerClickListener != null && markerClickListener.onMarkerClick(m);
    }

    public void tapInfoWindow() {
        if (infoWindow != null && infoWindow.listener != null) {
            infoWindow.listener.onInfoWindowClick();
        }
    }

    public void animateMapStatus(MapStatusUpdate u) {
        setMapStatus(u);
    }

    public void setMapStatus(MapStatusUpdate u) {
        mapStatus = new MapStatus(u.target, Float.isNaN(u.zoom) ? mapStatus.zoom : u.zoom);
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
