package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Baidu map SDK's MKOfflineMap: keeps its cities in memory; nothing is fetched. searchCity gives each name
 * one id, start marks that city downloaded at once (ratio 100) and tells the listener TYPE_DOWNLOAD_UPDATE on the main
 * looper, remove drops it.
 */
public class MKOfflineMap {
    public static final int TYPE_DOWNLOAD_UPDATE = 0;
    public static final int TYPE_VER_UPDATE = 4;
    public static final int TYPE_NEW_OFFLINE = 6;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<String> cities = new ArrayList<>(); // a city's id is its place here plus one
    private final Map<Integer, MKOLUpdateElement> downloaded = new LinkedHashMap<>();
    private MKOfflineMapListener listener;

    public boolean init(MKOfflineMapListener listener) {
        this.listener = listener;
        return true;
    }

    /** Releases the engine: its listener hears no more states. */
    public void destroy() {
        listener = null;
    }

    public ArrayList<MKOLSearchRecord> searchCity(String cityName) {
        ArrayList<MKOLSearchRecord> records = new ArrayList<>();
        if (cityName == null || cityName.isEmpty()) {
            return records;
        }
        if (!cities.contains(cityName)) {
            cities.add(cityName);
        }
        MKOLSearchRecord record = new MKOLSearchRecord();
        record.cityID = cities.indexOf(cityName) + 1;
        record.cityName = cityName;
        records.add(record);
        return records;
    }

    public boolean start(final int cityId) {
        if (cityId < 1 || cityId > cities.size()) {
            return false;
        }
        MKOLUpdateElement element = new MKOLUpdateElement();
        element.cityID = cityId;
        element.cityName = cities.get(cityId - 1);
        element.ratio = 100;
        downloaded.put(cityId, element);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, cityId);
                }
            }
        });
        return true;
    }

    /** A download finishes as soon as it starts, so there is never one to pause. */
    public boolean pause(int cityId) {
        return false;
    }

    public boolean remove(int cityId) {
        return downloaded.remove(cityId) != null;
    }

    public MKOLUpdateElement getUpdateInfo(int cityId) {
        return downloaded.get(cityId);
    }

    /** The downloaded cities, or null when there are none. */
    public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
        return downloaded.isEmpty() ? null : new ArrayList<>(downloaded.values());
    }
}
