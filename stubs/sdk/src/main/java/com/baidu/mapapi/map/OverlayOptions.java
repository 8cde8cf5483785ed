package com.baidu.mapapi.map;

/** Stand-in for Baidu map SDK's OverlayOptions: what BaiduMap.addOverlay makes an overlay from. */
public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}
