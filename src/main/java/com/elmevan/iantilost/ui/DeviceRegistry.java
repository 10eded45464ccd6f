/*
 * Backs the device ListView: devices holds the tags in display order, and getView turns each one
 * into two text lines. Warnings are kept per address as string resource ids. The first warning
 * starts one shared ringtone, and removing the last stops and releases it, while timingStates
 * records which addresses are warned. Every change ends in notifyDataSetChanged so the list
 * redraws. The extra scan row exists only between onScanStart and onScanStop.
 */
package com.elmevan.iantilost.ui;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmevan.iantilost.R;
import com.elmevan.iantilost.model.BleDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device list: a row per tag (name, then address, state and battery), and a last row while a
 * scan runs. A warned tag's row shows the warning and the phone rings until it is cancelled.
 */
public class DeviceRegistry extends BaseAdapter {

    /**
     * True for a tag whose warning is ringing.
     */
    static Map<String, Boolean> timingStates = new HashMap<String, Boolean>();

    /**
     * Tags in the order they were first added; each address appears once.
     */
    private final List<BleDevice> devices = new ArrayList<BleDevice>();
    /**
     * Maps an address to the string resource shown after the tag's name; a tag has at most one
     * warning.
     */
    private final Map<String, Integer> warnings = new HashMap<String, Integer>();
    private boolean scanning;
    private ToneGenerator ringer;

    public DeviceRegistry() {
        // The map is static, so a new registry resets the flags for every instance.
        timingStates.clear();
    }

    /**
     * A linear search by address; returns null when the tag is not listed.
     */
    private BleDevice find(String address) {
        for (BleDevice device : devices) {
            if (device.getAddress().equals(address)) {
                return device;
            }
        }
        return null;
    }

    public void addDevice(BleDevice device) {
        BleDevice held = find(device.getAddress());
        // A known address keeps its object, state and battery, and only takes the new name.
        if (held != null) {
            held.setName(device.getName());
        } else {
            devices.add(device);
        }
        notifyDataSetChanged();
    }

    /**
     * 0 disconnected, 1 connected, 4 back in range.
     */
    public void setState(String address, int state) {
        BleDevice device = find(address);
        // Unknown addresses are ignored without a redraw.
        if (device != null) {
            device.setState(state);
            notifyDataSetChanged();
        }
    }

    public void updateBattery(Map<String, Integer> levels) {
        for (BleDevice device : devices) {
            Integer level = levels.get(device.getAddress());
            // Tags missing from the map keep their level.
            if (level != null) {
                device.setBattery(level);
            }
        }
        notifyDataSetChanged();
    }

    public void updateBattery(String address, int level) {
        BleDevice device = find(address);
        if (device != null) {
            device.setBattery(level);
            notifyDataSetChanged();
        }
    }

    public void showAntiLoss(String address) {
        warn(address, R.string.antiloss_warning);
    }

    public void showFindWarning(String address) {
        warn(address, R.string.find_warning);
    }

    private void warn(String address, int message) {
        // A second warning for the same tag replaces its message.
        warnings.put(address, message);
        timingStates.put(address, true);
        // Only the first warning creates and starts the ringer. The tone has no duration, so it
        // plays until cancelTiming stops it.
        if (ringer == null) {
            ringer = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
            ringer.startTone(ToneGenerator.TONE_SUP_RINGTONE);
        }
        notifyDataSetChanged();
    }

    /**
     * Takes the warning off the tag's row; the ringing stops with the last warning.
     */
    public void cancelTiming(String address) {
        warnings.remove(address);
        // The flag is set to false rather than removed, so the map keeps every address that was
        // ever warned.
        timingStates.put(address, false);
        if (warnings.isEmpty() && ringer != null) {
            ringer.stopTone();
            ringer.release();
            ringer = null;
        }
        notifyDataSetChanged();
    }

    public void clearDevices() {
        // The loop runs over a copy of the keys because cancelTiming removes entries from
        // warnings; cancelling them all stops and releases the ringer.
        for (String address : new ArrayList<String>(warnings.keySet())) {
            cancelTiming(address);
        }
        devices.clear();
        notifyDataSetChanged();
    }

    /**
     * The list again holds the tags LocationStore knows.
     */
    public void reloadDevices() {
        // New objects replace the old ones, so states fall back to 0 and batteries to -1; warnings
        // are kept, since they are stored by address.
        devices.clear();
        devices.addAll(com.elmevan.iantilost.db.LocationStore.getDevices());
        notifyDataSetChanged();
    }

    public void onScanStart() {
        scanning = true;
        notifyDataSetChanged();
    }

    public void onScanStop() {
        scanning = false;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // For example, three tags during a scan give four rows, and the last one is the scan row.
        return devices.size() + (scanning ? 1 : 0);
    }

    /**
     * The tag of a row; null for the scan row.
     */
    @Override
    public Object getItem(int position) {
        return position < devices.size() ? devices.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context ctx = parent.getContext();
        // A recycled row is reused; otherwise the platform's two-line layout is inflated.
        View row = convertView != null ? convertView
                : LayoutInflater.from(ctx).inflate(android.R.layout.simple_list_item_2, parent, false);
        TextView title = (TextView) row.findViewById(android.R.id.text1);
        TextView detail = (TextView) row.findViewById(android.R.id.text2);
        BleDevice device = (BleDevice) getItem(position);
        if (device == null) {
            title.setText(R.string.scanning);
            detail.setText("");
            return row;
        }
        Integer warning = warnings.get(device.getAddress());
        // A warned row shows the name, a dash and the warning text.
        title.setText(warning == null ? device.getName() : device.getName() + " - " + ctx.getString(warning));
        int state = device.getState() == 1 ? R.string.state_connected
                : device.getState() == 4 ? R.string.state_in_range : R.string.state_disconnected;
        String text = device.getAddress() + "  " + ctx.getString(state);
        // The battery part is left out while the level is -1.
        if (device.getBattery() >= 0) {
            text += "  " + ctx.getString(R.string.battery, device.getBattery());
        }
        detail.setText(text);
        return row;
    }
}
