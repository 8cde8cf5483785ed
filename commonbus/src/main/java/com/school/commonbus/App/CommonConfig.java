/*
 * Holds app-wide constants (a log switch, a network timeout, and the preference key for the
 * push-notification flag), plus a helper that logs the activity's screen metrics.
 */
package com.school.commonbus.App;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.school.commonbus.Utils.L;

public class CommonConfig {
  public static final boolean SHOW_LOG = true;
  public static final int netTimeOut = 7000;

  /**
   * Only logs the default display's pixel size, density and per-axis dpi through L.e; nothing is
   * returned or stored.
   */
  public static void getMetrics(Activity content) {
    DisplayMetrics dm = new DisplayMetrics();
    content.getWindowManager().getDefaultDisplay().getMetrics(dm);
    int h = dm.heightPixels;
    int w = dm.widthPixels;
    int d = dm.densityDpi;
    float e = dm.density;
    float x = dm.xdpi;
    float y = dm.ydpi;
    L.e("h = " + h + " w = " + w);
    L.e("d = " + d + " e = " + e);
    L.e("x = " + x + " y = " + y);
  }

  public final static String JPushIsNotifyFlag = "j_i_f";
}
