/*
 * Static logging helpers that write to the Android log under one fixed tag, and only while
 * CommonConfig.SHOW_LOG is set.
 */
package com.school.commonbuss.Utils;

import android.util.Log;

import com.school.commonbuss.App.CommonConfig;

/**
 * 日志
 */
public class L {

    private static final String TAG = "commonbuss";

    public static void e(String msg) {
        if (CommonConfig.SHOW_LOG) {
            // String.valueOf makes a null message print as the text "null".
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        if (CommonConfig.SHOW_LOG) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
