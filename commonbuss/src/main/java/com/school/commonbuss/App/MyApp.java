/*
 * Sets up process-wide services when the application starts. These are the Baidu map SDK,
 * AppLocation, shared preferences and JPush. It also keeps static shared state: one lazily created
 * Otto bus and a list of live activities. BaseActivity adds each activity to the list in onCreate
 * and removes it in onDestroy. getActivityByName, finishAllActivity and exit all depend on that
 * list.
 */
package com.school.commonbuss.App;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.school.commonbuss.Utils.L;
import com.school.commonbuss.Utils.MySharedPreferences;
import com.squareup.otto.Bus;

import java.util.ArrayList;

public class MyApp extends Application {

    private static MyApp instance;          /* 获取实例                   */

    private static Bus bus;                 /* OTTO 事件通线              */

    public static String yzCode;            /* 当前验证码                 */

    public static ArrayList<Activity> allActivity = new ArrayList<>(); /* 将所有页面加入页面堆栈里 */

    public void onCreate() {
        super.onCreate();
        L.e("创建MyApp");
        // Assigned first so getInstance works for code that runs during the rest of startup.
        instance = this;
        SDKInitializer.initialize(this); /* 百度地图初始化   */
        // Must run before any screen calls AppLocation.getInstance, which returns null until then.
        AppLocation.init(this); // 初始化
        MySharedPreferences.init(this);     /* SPF      */

        JPushInterface.setDebugMode(CommonConfig.SHOW_LOG); /* 极光推送    */
        JPushInterface.init(this);
    }

    /* otto事件通线 */
    public static Bus getBus() {
        // Built on first use; every caller afterwards gets this same bus.
        if (bus == null) {
            bus = new Bus();
        }
        return bus;
    }


    /**
     * 通过类名称获取当前运行的activity
     *
     * @param cls 要查找的activity
     * @return Activity 返回对应的acitivty
     */
    public static Activity getActivityByName(Class<?> cls) {
        Activity activity = null;
        String name = cls.getName();

        // Compares full class names and returns the first match, or null when no open activity
        // matches.
        for (Activity item : allActivity) {
            if (item.getClass().getName().equals(name)) {
                activity = item;
                L.e(activity.getClass().getName() + "--" + name);
                break;
            }
        }
        return activity;
    }

    /* 结束整个APP */
    public static void finishAllActivity() {
        // Finishing does not remove entries here; each activity removes itself later in its own
        // onDestroy.
        for (Activity activity : allActivity) {
            activity.finish();
        }
    }

    /* 添加页面 */
    public void addActivity(Activity activity) {
        allActivity.add(activity);
    }

    /* 移除页面 */
    public void removeActivity(Activity activity) {
        allActivity.remove(activity);
    }

    /* 退出整个APP */
    public void exit() {
        for (Activity activity : allActivity) {
            activity.finish();
        }

        // Stops the location client before the process is ended by System.exit.
        AppLocation.getInstance().stop(); /* 停止定位           */
        System.exit(0);
    }

    public static MyApp getInstance() {
        return instance;
    }


}
