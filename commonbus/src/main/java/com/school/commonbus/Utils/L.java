/*
 * Logs under one fixed tag, only when CommonConfig.SHOW_LOG is set.
 */
package com.school.commonbus.Utils;

import android.util.Log;

import com.school.commonbus.App.CommonConfig;

/**
 * 日志工具类，CommonConfig.SHOW_LOG 为 false 时不输出
 */
public class L {
    private static final String TAG = "commonbus";

    public static void e(String msg) {
        // String.valueOf turns a null message into the text null.
        if (CommonConfig.SHOW_LOG) Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (CommonConfig.SHOW_LOG) Log.d(TAG, String.valueOf(msg));
    }
}
