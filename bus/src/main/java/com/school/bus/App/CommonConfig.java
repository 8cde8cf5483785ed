package com.school.bus.App;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.school.bus.Utils.L;

public class CommonConfig {
    public static final String JPushIsNotifyFlag = "j_i_f";
    public static final boolean SHOW_LOG = true;
    public static final int netTimeOut = 7000;

    public static void getMetrics(Activity content) {
        DisplayMetrics metric = new DisplayMetrics();
        content.getWindowManager().getDefaultDisplay().getMetrics(metric);
        int h = metric.heightPixels; // 屏幕高度（像素）
        int w = metric.widthPixels; // 屏幕宽度（像素）
        int d = metric.densityDpi; // 屏幕密度（每寸像素：120/160/240/320）
        float e = metric.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        float x = metric.xdpi;
        float y = metric.ydpi;
        L.e("h = " + h + " w = " + w);
        L.e("d = " + d + " e = " + e);
        L.e("x = " + x + " y = " + y);
    }


}
