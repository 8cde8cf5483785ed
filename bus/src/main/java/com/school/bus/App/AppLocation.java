/*
 * Builds one shared location client from the application context, asking for GPS, bd09ll
 * coordinates, addresses and a fix every 5000 ms. init must run before getInstance, which returns
 * null until then. startLocation begins updates and stop ends them. Only one listener is held at a
 * time, so each setOnLocationListener call replaces the previous one.
 */
package com.school.bus.App;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.school.bus.Utils.L;

/**
 * 全局定位：包装百度定位 LocationClient，把每次定位结果交给当前的监听者，最后一次结果保存在 location 中
 */
public class AppLocation {
    /**
     * Replaced by every init call.
     */
    private static AppLocation instance;
    /**
     * Static and public, so any class can read the latest fix; it stays null until the first
     * non-null result arrives.
     */
    public static BDLocation location;
    private LocationClient mLocClient;
    private LocationListener mListener;

    private AppLocation(Context context) {
        mLocClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(5000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A null result is dropped, leaving location unchanged and the listener uncalled.
                if (bdLocation == null)
                    return;
                location = bdLocation;
                L.e("定位：" + bdLocation.getLatitude() + "," + bdLocation.getLongitude());
                if (mListener != null)
                    mListener.onMyReceiveLocation(bdLocation);
            }
        });
    }

    public static void init(Context context) {
        instance = new AppLocation(context.getApplicationContext());
    }

    public static AppLocation getInstance() {
        return instance;
    }

    public void setOnLocationListener(LocationListener listener) {
        mListener = listener;
    }

    /**
     * 取消定位回调
     */
    public void cancelCallBack() {
        mListener = null;
    }

    public void startLocation() {
        // Guarded so a repeated call does not restart a client that is already running.
        if (!mLocClient.isStarted())
            mLocClient.start();
    }

    public void stop() {
        mLocClient.stop();
    }

    public interface LocationListener {
        void onMyReceiveLocation(BDLocation location);
    }
}
