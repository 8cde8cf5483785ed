/*
 * Holds one static SharedPreferences handle; init must run before any getter, or sp is still null.
 */
package com.school.bus.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的设置项
 */
public class MySharedPreferences {
    private static SharedPreferences sp;

    public static void init(Context context) {
        // MODE_PRIVATE limits the file to this app.
        sp = context.getSharedPreferences("bus_setting", Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过时为 true
     */
    public static boolean getBooleanTrueByKey(String key) {
        return sp.getBoolean(key, true);
    }
}
