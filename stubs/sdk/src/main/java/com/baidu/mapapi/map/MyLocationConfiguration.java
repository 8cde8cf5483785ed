package com.baidu.mapapi.map;

/** Stand-in for Baidu map SDK's MyLocationConfiguration: how the my-location layer would be drawn (nothing is drawn). */
public class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
    }
}
