/*
 * Fixed UUIDs that BleService uses to find the tag's battery level and key-press characteristics
 * on a GATT connection.
 */
package com.elmevan.iantilost.ble;

import java.util.UUID;

/**
 * GATT services and characteristics of the tag.
 */
public final class GattAttributes {
    public static final UUID BATTERY_SERVICE_UUID = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL_UUID = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    /**
     * Read once when a tag's services are discovered: its battery level.
     */
    public static final UUID INITIAL_READ_SERVICE_UUID = BATTERY_SERVICE_UUID;
    /**
     * This is the same UUID as the battery level, so the initial read and readBatteries() ask for
     * the same value.
     */
    public static final UUID INITIAL_READ_CHARACTERISTIC_UUID = BATTERY_LEVEL_UUID;
    /**
     * The tag's key: a notification for each press.
     */
    public static final UUID NOTIFY_SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_CHARACTERISTIC_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /**
     * The client characteristic configuration descriptor; setGattState writes the
     * enable-notification value here.
     */
    public static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
}
