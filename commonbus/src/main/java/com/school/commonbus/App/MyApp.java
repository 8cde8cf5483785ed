/*
 * Sets up the map SDK, the shared location client, shared preferences and push at launch. It also
 * keeps a static list of open activities that BaseActivity adds to on create and removes from on
 * destroy. Other code can use that list to find, finish or exit all activities. One event Bus is
 * created lazily for app-wide posts.
 */
package com.school.commonbus.App;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.school.commonbus.Utils.L;
import com.school.commonbus.Utils.MySharedPreferences;
import com.squareup.otto.Bus;

import java.util.ArrayList;

public class MyApp extends Application {
  private static MyApp instance;

  public static ArrayList<Activity> allActivity = new ArrayList<>();

  private static Bus bus;

  @Override public void onCreate() {
    super.onCreate();
    L.e("创建MyApp");
    instance = this;
    SDKInitializer.initialize(this);
    // Must run before any screen calls AppLocation.getInstance, which returns null until then.
    AppLocation.init(this);
    MySharedPreferences.init(this);

    JPushInterface.setDebugMode(true);
    JPushInterface.init(this);
  }

  public static Bus getBus() {
    if (bus == null) bus = new Bus();
    return bus;
  }

  /**
   * Compares full class names and returns the first match in opening order, or null when no such
   * activity is open.
   */
  public static Activity getActivityByName(Class<?> cls) {
    String className = cls.getName();
    Activity activity = null;
    for (Activity a : allActivity) {
      if (a.getClass().getName().equals(className)) {
        activity = a;
        L.e(a.getClass().getName() + "--" + className);
        break;
      }
    }
    return activity;
  }

  public static void finishAllActivity() {
    for (Activity activity : allActivity) {
      activity.finish();
    }
  }

  public void addActivity(Activity activity) {
    allActivity.add(activity);
  }

  public void removeActivity(Activity activity) {
    allActivity.remove(activity);
  }

  public void exit() {
    for (Activity activity : allActivity) {
      activity.finish();
    }
    AppLocation.getInstance().stop();
    System.exit(0);
  }

  public static MyApp getInstance() {
    return instance;
  }
  public static String yzCode;
}
