/*
 * Holds app-wide constants and a helper that only logs the activity's default display size, dpi
 * and density through L, returning nothing.
 */
package com.school.bus.App;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.school.bus.Utils.L;

public class CommonConfig {
    public static final String JPushIsNotifyFlag = "j_i_f";
    public static final boolean SHOW_LOG = true;
    public static final int netTimeOut = 7000;

    public static void getMetrics(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        // getMetrics fills the passed DisplayMetrics in place, and every value read below comes
        // from it.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int height = metric.heightPixels; // 屏幕高度（像素）
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int densityDpi = metric.densityDpi; // 屏幕密度（每寸像素：120/160/240/320）
        float density = metric.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        float xdpi = metric.xdpi;
        float ydpi = metric.ydpi;
        L.e("h = " + height + " w = " + width);
        L.e("d = " + densityDpi + " e = " + density);
        L.e("x = " + xdpi + " y = " + ydpi);
    }


}
