package com.elmevan.iantilost.ui;

import android.content.Intent;
import android.view.View;

import com.elmevan.iantilost.R;

/**
 * Handles the three map buttons; clicks on any other view are ignored.
 */
public class MapButtonClickListener implements View.OnClickListener {

    final MapFragment owner;

    public MapButtonClickListener(MapFragment owner) {
        this.owner = owner;
    }
    
    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.current_location_btn:
                // currentLocation must be set before this button is clicked.
                owner.moveToLocation(owner.currentLocation.latitude, owner.currentLocation.longitude);
                break;
            case R.id.location_history_btn:
                intent = new Intent(owner.getActivity(), MapResultActivity.class);
                // Both history screens use request code 1 and differ only in "state": 0 for
                // location history, 1 for lost history.
                intent.putExtra("state", 0);
                owner.startActivityForResult(intent, 1);
                break;
            case R.id.lost_history_btn:
                intent = new Intent(owner.getActivity(), MapResultActivity.class);
                intent.putExtra("state", 1);
                owner.startActivityForResult(intent, 1);
                break;
        }
    }
}
