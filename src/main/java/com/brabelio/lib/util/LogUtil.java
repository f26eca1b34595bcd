/*
 * Every message goes to the log at debug level under one fixed tag.
 */
package com.brabelio.lib.util;

import android.util.Log;

/**
 * Writes the app's messages to the Android log.
 */
public class LogUtil {

    private static final String TAG = "brabelio";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
