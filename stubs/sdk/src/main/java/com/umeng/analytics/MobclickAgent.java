package com.umeng.analytics;

import android.content.Context;

/** Stand-in for Umeng's MobclickAgent: no statistics are gathered or sent; every call does nothing. */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
