package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu location SDK's LocationClient, the location device: each start() hands every registered listener
 * a new BDLocation on the main looper, and again every scan span (1000 ms or more) until stop(). The fix is read then
 * from the system property "location.fix" = "latitude,longitude,city", by default "39.9151,116.4039,北京市".
 */
public class LocationClient {
    public static final String FIX_PROPERTY = "location.fix";
    private static final String DEFAULT_FIX = "39.9151,116.4039,北京市";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix());
            }
            if (option.scanSpan >= 1000) {
                main.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void start() {
        started = true;
        main.removeCallbacks(deliver);
        main.post(deliver);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    private BDLocation fix() {
        String[] parts = System.getProperty(FIX_PROPERTY, DEFAULT_FIX).split(",", 3);
        BDLocation location = new BDLocation();
        location.setLatitude(Double.parseDouble(parts[0].trim()));
        location.setLongitude(Double.parseDouble(parts[1].trim()));
        if (option.isNeedAddress && parts.length > 2) {
            location.setCity(parts[2].trim());
        }
        return location;
    }
}
