package com.baidu.mapapi.map;

/** Stand-in for Baidu map SDK's Overlay: something put on a BaiduMap, which remove() takes off again. */
public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
