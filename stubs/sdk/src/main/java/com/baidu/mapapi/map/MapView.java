package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** Stand-in for Baidu map SDK's MapView: a plain view that draws no map and holds the BaiduMap. */
public class MapView extends View {
    final BaiduMap map;

    public MapView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
        BitmapDescriptorFactory.context = context.getApplicationContext();
        map = new BaiduMap(this);
    }

    /** The stand-in draws no zoom buttons either way. */
    public void showZoomControls(boolean show) {
    }
}
