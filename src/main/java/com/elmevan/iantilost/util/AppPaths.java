/*
 * Fixed folder paths on external storage, computed once when the class loads; every path is built
 * on ROOT_PATH.
 */
package com.elmevan.iantilost.util;

import android.os.Environment;

/**
 * Folders the app writes to on external storage.
 */
public final class AppPaths {
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/iAntiLost";
    public static final String IMAGE_CACHE_PATH = ROOT_PATH + "/cache";
    public static final String PHOTO_PATH = ROOT_PATH + "/photo";
}
