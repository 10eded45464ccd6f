package com.elmevan.iantilost.ui;

import com.baidu.mapapi.map.InfoWindow;

/**
 * Closes the info window as soon as the user taps it.
 */
class InfoWindowCloseListener implements InfoWindow.OnInfoWindowClickListener  {

    final MarkerInfoWindowListener owner;

    InfoWindowCloseListener(MarkerInfoWindowListener owner) {
        this.owner = owner;
    }
    
    @Override
    public void onInfoWindowClick() {
        owner.owner.baiduMap.hideInfoWindow();
    }
}
