package com.baidu.mapapi.map.offline;

/** Stand-in for Baidu map SDK's MKOLUpdateElement: an offline city's download state (ratio in percent). */
public class MKOLUpdateElement {
    public int cityID;
    public String cityName;
    public int ratio;
    public boolean update;
}
