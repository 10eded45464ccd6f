/*
 * Keeps all stored tag data in one JSON file, locations.json in the app's files directory, which
 * Gson reads and writes whole. Every public call goes through data(), which loads the file on
 * first use and caches it, so reads and saves work on memory under the class lock. Nothing reaches
 * disk until flush(), which MainActivity calls when it is destroyed. Saves made after the last
 * flush are lost if the process ends first.
 */
package com.elmevan.iantilost.db;

import android.util.Log;

import com.elmevan.iantilost.MyApplication;
import com.elmevan.iantilost.model.BleDevice;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's one store of tag names, upload marks and saved places. It is read from the
 * application's files on first use; saves stay in memory until flush() writes them.
 */
public final class LocationStore {

    /**
     * A saved place of a tag; lost is true for the place where the tag went missing.
     */
    public static class Place {
        public double latitude;
        public double longitude;
        public String address;
        public String deviceName;
        public String deviceAddress;
        public boolean lost;
        public long time;
    }

    /**
     * The JSON shape of the file. Linked collections keep insertion order, so getDevices() lists
     * tags in the order they were first saved.
     */
    static class Data {
        Map<String, String> names = new LinkedHashMap<String, String>();
        Set<String> uploaded = new LinkedHashSet<String>();
        List<Place> places = new ArrayList<Place>();
    }

    private static Data data;
    /**
     * The file the data was read from; a different path forces a reload on the next call.
     */
    private static File loadedFrom;

    private static File file() {
        return new File(MyApplication.getInstance().getFilesDir(), "locations.json");
    }

    private static synchronized Data data() {
        File file = file();
        if (data == null || !file.equals(loadedFrom)) {
            // An empty store is set before reading, so a missing file or a failed read leaves an
            // empty store rather than a stale one.
            data = new Data();
            loadedFrom = file;
            if (file.exists()) {
                try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
                    data = new Gson().fromJson(in, Data.class);
                } catch (IOException e) {
                    Log.e("LocationStore", "load failed: " + e.getMessage());
                }
            }
        }
        return data;
    }

    public static synchronized boolean isKnown(String address) {
        return data().names.containsKey(address);
    }

    public static synchronized void saveName(String address, String name) {
        // Saving again for an address replaces its name but keeps its place in the order.
        data().names.put(address, name);
    }

    public static synchronized String getDeviceName(String address) {
        return data().names.get(address);
    }

    public static synchronized BleDevice findDevice(String address) {
        String name = getDeviceName(address);
        // Null for an unknown address; a known one yields a new BleDevice with state 0 and battery
        // -1.
        return name == null ? null : new BleDevice(address, name);
    }

    public static synchronized List<BleDevice> getDevices() {
        List<BleDevice> devices = new ArrayList<BleDevice>();
        for (Map.Entry<String, String> e : data().names.entrySet()) {
            // New objects are built on each call, so callers do not share state or battery with
            // earlier lists.
            devices.add(new BleDevice(e.getKey(), e.getValue()));
        }
        return devices;
    }

    public static synchronized boolean isUploaded(String address) {
        return data().uploaded.contains(address);
    }

    public static synchronized void setUploaded(String address) {
        // This is a set, so marking an address twice changes nothing.
        data().uploaded.add(address);
    }

    public static void saveLocation(double lat, double lng, String addressText, String deviceName, String deviceAddress) {
        savePlace(lat, lng, addressText, deviceName, deviceAddress, false);
    }

    public static void saveLostLocation(double lat, double lng, String addressText, String deviceName, String deviceAddress) {
        savePlace(lat, lng, addressText, deviceName, deviceAddress, true);
    }

    private static synchronized void savePlace(double lat, double lng, String addressText, String deviceName,
                                               String deviceAddress, boolean lost) {
        Place place = new Place();
        place.latitude = lat;
        place.longitude = lng;
        place.address = addressText;
        place.deviceName = deviceName;
        place.deviceAddress = deviceAddress;
        place.lost = lost;
        // The save time is the wall clock at the call, in milliseconds.
        place.time = System.currentTimeMillis();
        data().places.add(place);
    }

    /**
     * The saved places, newest first: the lost ones, or the normal ones.
     */
    public static synchronized List<Place> getPlaces(boolean lost) {
        List<Place> places = new ArrayList<Place>();
        for (Place place : data().places) {
            if (place.lost == lost) {
                // Inserting at 0 reverses the stored order: places p1, p2 and p3, saved in that
                // order, come back as p3, p2, p1.
                places.add(0, place);
            }
        }
        return places;
    }

    public static synchronized void flush() {
        // data() runs first, so loadedFrom is set before the file is opened. The whole store
        // overwrites the file; a failed write is only logged, and memory keeps the data.
        Data held = data();
        try (Writer out = new OutputStreamWriter(new FileOutputStream(loadedFrom), "UTF-8")) {
            new Gson().toJson(held, out);
        } catch (IOException e) {
            Log.e("LocationStore", "flush failed: " + e.getMessage());
        }
    }
}
