/*
 * Two static log methods share one fixed tag and one global switch.
 */
package com.school.bus.Utils;

import android.util.Log;

import com.school.bus.App.CommonConfig;

/**
 * 日志，CommonConfig.SHOW_LOG 为 true 时输出
 */
public class L {
    private static final String TAG = "bus";

    public static void e(String msg) {
        // String.valueOf hands Log the text null for a null message.
        if (CommonConfig.SHOW_LOG)
            Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (CommonConfig.SHOW_LOG)
            Log.d(TAG, String.valueOf(msg));
    }
}
