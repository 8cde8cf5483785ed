/*
 * Holds app-wide constants (a preference key for the push-notify flag, the network timeout and the
 * log switch) and a helper that logs the current screen's size and density.
 */
package com.school.commonbuss.App;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.school.commonbuss.Utils.L;

public class CommonConfig {

    public static final String JPushIsNotifyFlag = "j_i_f";   /* 极光推送是否通知  */

    /**
     * Milliseconds: 7000 is 7 seconds.
     */
    public static final int netTimeOut = 7000; /* 获取网络数据超时  */
    public static final boolean SHOW_LOG = true;


    /**
     * Only logs pixel size, density and dpi values; nothing is returned or stored.
     */
    public static void getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int h = metrics.heightPixels;
        int w = metrics.widthPixels;
        int d = metrics.densityDpi;
        float e = metrics.density;

        float x = metrics.xdpi;
        float y = metrics.ydpi;
        L.e("h = " + h + " w = " + w);
        L.e("d = " + d + " e = " + e);
        L.e("x = " + x + " y = " + y);
    }


}
