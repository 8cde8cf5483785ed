package com.baidu.mapapi.map.offline;

/** Stand-in for Baidu map SDK's MKOfflineMapListener: told when an offline city changes (type MKOfflineMap.TYPE_*, state a city id). */
public interface MKOfflineMapListener {
    void onGetOfflineMapState(int type, int state);
}
