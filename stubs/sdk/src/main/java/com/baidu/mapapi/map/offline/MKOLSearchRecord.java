package com.baidu.mapapi.map.offline;

/** Stand-in for Baidu map SDK's MKOLSearchRecord: a city found by MKOfflineMap.searchCity. */
public class MKOLSearchRecord {
    public int cityID;
    public String cityName;
}
