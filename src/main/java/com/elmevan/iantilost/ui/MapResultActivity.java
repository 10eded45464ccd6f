/*
 * Shows the stored places for one state as a plain list and hands the tapped place back to the
 * caller as an activity result. The places list is kept so that a row position maps straight back
 * to its Place, because the rows are built from it in the same order. The result extras use the
 * keys that MapFragment.onActivityResult reads.
 */
package com.elmevan.iantilost.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elmevan.iantilost.BaseActivity;
import com.elmevan.iantilost.db.LocationStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved places, normal ones for extra "state" 0 and lost ones for 1; a tap returns the
 * place.
 */
public class MapResultActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private List<LocationStore.Place> places;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any state other than 1, including a missing extra, selects the normal places.
        places = LocationStore.getPlaces(getIntent().getIntExtra("state", 0) == 1);
        List<String> rows = new ArrayList<String>();
        for (LocationStore.Place place : places) {
            // Each row shows two lines, the device name above the address.
            rows.add(place.deviceName + "\n" + place.address);
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes places directly, since the adapter rows were built from that list one
        // to one.
        LocationStore.Place place = places.get(position);
        Intent result = new Intent();
        result.putExtra("latitude", place.latitude);
        result.putExtra("longitude", place.longitude);
        result.putExtra("name", place.deviceName);
        result.putExtra("address", place.address);
        setResult(RESULT_OK, result);
        finish();
    }
}
