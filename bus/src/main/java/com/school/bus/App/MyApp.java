/*
 * Application subclass whose onCreate sets up the map SDK, the shared location client, preferences
 * and push before any screen runs. It keeps a static list of live activities that BaseActivity
 * adds to on create and removes from on destroy. Other code can use that list to find an activity
 * by class or to finish them all. exit finishes each one, stops location and ends the process.
 */
package com.school.bus.App;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.school.bus.Utils.L;
import com.school.bus.Utils.MySharedPreferences;
import com.squareup.otto.Bus;

import java.util.ArrayList;

public class MyApp extends Application {
    private static MyApp instance;

    /**
     * Created lazily on the first getBus call and shared for the whole process.
     */
    private static Bus bus;

    public static ArrayList<Activity> allActivity = new ArrayList<>();

    public static String yzCode;

    @Override
    public void onCreate() {
        super.onCreate();
        L.e("创建MyApp");
        instance = this;
        SDKInitializer.initialize(this);
        AppLocation.init(this);
        MySharedPreferences.init(this);

        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

    }

    public static MyApp getInstance() {
        return instance;
    }

    public static Bus getBus() {
        if (bus == null) {
            bus = new Bus();
        }
        return bus;
    }

    public void addActivity(Activity activity) {
        allActivity.add(activity);
    }

    public void removeActivity(Activity activity) {
        allActivity.remove(activity);
    }

    /**
     * Compares full class names and returns the first match, or null when no such activity is
     * alive.
     */
    public static Activity getActivityByName(Class<?> clazz) {
        Activity activity = null;
        String className = clazz.getName();
        for (Activity ac : allActivity) {
            if (ac.getClass().getName().equals(className)) {
                activity = ac;
                L.e(ac.getClass().getName() + "--" + className);
                break;
            }
        }
        return activity;
    }

    public static void finishAllActivity() {
        for (Activity ac : allActivity) {
            ac.finish();
        }
    }

    public void exit() {
        for (Activity activity : allActivity) {
            activity.finish();
        }
        AppLocation.getInstance().stop();
        // Exit code 0 ends the process right after the finish requests and the location stop.
        System.exit(0);
    }
}
