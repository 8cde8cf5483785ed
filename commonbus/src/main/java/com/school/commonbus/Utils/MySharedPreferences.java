/*
 * Gives static access to one private preferences file; init must run before any getter or save,
 * because sp stays null until then.
 */
package com.school.commonbus.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的设置保存，在 MyApp 中初始化
 */
public class MySharedPreferences {
    private static SharedPreferences sp;

    public static void init(Context context) {
        sp = context.getSharedPreferences("commonbus", Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过时返回 true
     */
    public static boolean getBooleanTrueByKey(String key) {
        return sp.getBoolean(key, true);
    }

    public static void save(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, reporting no failure.
        sp.edit().putBoolean(key, value).apply();
    }
}
