/*
 * Wraps one Baidu LocationClient that asks for GPS-assisted fixes in bd09ll coordinates with
 * address data every 5 seconds. Each non-null fix is stored in the static location field and
 * passed to at most one listener, which a screen sets and later clears. init must run before
 * getInstance returns an object; MyApp calls it during application start.
 */
package com.school.commonbuss.App;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.school.commonbuss.Utils.L;

/**
 * 百度定位：保存最近一次的位置，并转给当前的监听者
 */
public class AppLocation {

    /**
     * Null until init runs; a second init replaces this reference with a new client.
     */
    private static AppLocation instance;
    /**
     * Readable without registering a listener; null until the first non-null fix.
     */
    public static BDLocation location;      /* 最近一次定位结果 */
    public LocationClient mLocClient;
    /**
     * Only one listener is held; setOnLocationListener replaces any earlier one.
     */
    private LocationListener mListener;

    private AppLocation(Context context) {
        mLocClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        // Interval in milliseconds: 5 * 1000 = 5000, so one fix every 5 seconds.
        option.setScanSpan(5 * 1000);
        option.setIsNeedAddress(true);   /* 离线地图要用城市名 */
        mLocClient.setLocOption(option);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Null fixes are dropped, so location keeps the previous value.
                if (bdLocation == null) {
                    return;
                }
                location = bdLocation;
                L.e("定位：" + bdLocation.getLatitude() + "," + bdLocation.getLongitude() + " " + bdLocation.getCity());
                if (mListener != null) {
                    mListener.onMyReceiveLocation(bdLocation);
                }
            }
        });
    }

    public static void init(Context context) {
        instance = new AppLocation(context);
    }

    public static AppLocation getInstance() {
        return instance;
    }

    public void setOnLocationListener(LocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        // Checking isStarted keeps repeated calls from starting the client twice.
        if (!mLocClient.isStarted()) {
            mLocClient.start();
        }
    }

    /**
     * Only detaches the listener; the client keeps locating until stop is called.
     */
    public void cancelCallBack() {
        mListener = null;
    }

    public void stop() {
        mLocClient.stop();
    }

    public interface LocationListener {
        void onMyReceiveLocation(BDLocation bdLocation);
    }
}
