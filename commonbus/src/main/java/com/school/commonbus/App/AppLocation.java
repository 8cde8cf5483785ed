/*
 * Holds one process-wide location client, created by init; getInstance returns null until init has
 * run. The client uses GPS with bd09ll coordinates and a 5000 ms scan span, so fixes keep arriving
 * after startLocation. Each non-null fix replaces the static location and goes to the single
 * listener, if one is set.
 */
package com.school.commonbus.App;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 定位：包装百度 LocationClient，保存最近一次的位置并转给一个监听者
 */
public class AppLocation {
    private static AppLocation instance;
    public LocationClient mLocClient;
    /**
     * Static, so other code can read the latest fix without the instance; null until the first fix
     * arrives.
     */
    public static BDLocation location;
    private LocationListener mListener;

    public interface LocationListener {
        void onMyReceiveLocation(BDLocation location);
    }

    private AppLocation(Context context) {
        mLocClient = new LocationClient(context);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                if (bdLocation == null) return;
                location = bdLocation;
                if (mListener != null) mListener.onMyReceiveLocation(bdLocation);
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        mLocClient.setLocOption(option);
    }

    public static void init(Context context) {
        instance = new AppLocation(context.getApplicationContext());
    }

    public static AppLocation getInstance() {
        return instance;
    }

    public void setOnLocationListener(LocationListener listener) {
        // Only one listener is kept, so a new call replaces the previous one.
        mListener = listener;
    }

    public void startLocation() {
        // isStarted prevents starting the client again when several screens request location.
        if (!mLocClient.isStarted()) mLocClient.start();
    }

    public void stop() {
        mLocClient.stop();
    }

    public void cancelCallBack() {
        mListener = null;
    }
}
