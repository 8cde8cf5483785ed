package com.baidu.mapapi.map;

import android.graphics.Point;
import android.graphics.PointF;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for Baidu map SDK's Projection: a linear mapping between screen pixels and degrees around the camera's centre. */
public final class Projection {
    private final BaiduMap map;

    Projection(BaiduMap map) {
        this.map = map;
    }

    public LatLng fromScreenLocation(Point point) {
        MapStatus status = map.getMapStatus();
        double d = BaiduMap.degreesPerPixel(status.zoom);
        return new LatLng(status.target.latitude - (point.y - status.targetScreen.y) * d,
                status.target.longitude + (point.x - status.targetScreen.x) * d);
    }

    /** Pixels from the centre of the given camera, y upwards as in OpenGL. */
    public PointF toOpenGLLocation(LatLng location, MapStatus status) {
        double d = BaiduMap.degreesPerPixel(status.zoom);
        return new PointF((float) ((location.longitude - status.target.longitude) / d),
                (float) ((location.latitude - status.target.latitude) / d));
    }
}
