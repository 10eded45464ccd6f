/*
 * Holds one tag's address, name, connection state and battery level for the device list; only the
 * address is fixed.
 */
package com.elmevan.iantilost.model;

/**
 * One tag in the device list. State 0 is disconnected, 1 connected, 4 back in range.
 */
public class BleDevice {
    private final String address;
    private String name;
    /**
     * Starts at 0, which means disconnected.
     */
    private int state;
    /**
     * -1 means no reading; the list hides the battery while the value stays negative.
     */
    private int battery = -1;

    public BleDevice(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * -1 until a level is read.
     */
    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }
}
