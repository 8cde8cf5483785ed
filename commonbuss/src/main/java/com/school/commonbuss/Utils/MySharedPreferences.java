/*
 * Keeps one process-wide private preferences file, opened by init, and reads booleans from it.
 */
package com.school.commonbuss.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取
 */
public class MySharedPreferences {

    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("commonbuss", Context.MODE_PRIVATE);
    }

    /* 没有保存过时为 true */
    public static boolean getBooleanTrueByKey(String key) {
        // init must have run first; otherwise sp is null and this throws NullPointerException.
        return sp.getBoolean(key, true);
    }
}
