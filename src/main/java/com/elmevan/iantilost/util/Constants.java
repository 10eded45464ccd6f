/*
 * Holds the audio folder path, built on AppPaths.ROOT_PATH.
 */
package com.elmevan.iantilost.util;

public final class Constants {
    /**
     * Recordings started by a tag press are written here.
     */
    public static final String AUDIO_DIR = AppPaths.ROOT_PATH + "/audio";
}
