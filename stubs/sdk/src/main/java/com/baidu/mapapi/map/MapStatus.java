/*
 * The Builder here only copies an existing status and changes its overlook; Baidu's also has a
 * no-argument constructor and target, zoom and rotate setters.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** Stand-in for Baidu map SDK's MapStatus: the camera (centre, zoom, tilt), its centre on the screen and the visible box. */
public final class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final float overlook;
    public final Point targetScreen;
    public final LatLngBounds bound;

    MapStatus(LatLng target, float zoom, float overlook, Point targetScreen, LatLngBounds bound) {
        this.target = target;
        this.zoom = zoom;
        this.overlook = overlook;
        this.targetScreen = targetScreen;
        this.bound = bound;
    }

    public static final class Builder {
        private final LatLng target;
        private final float zoom;
        private float overlook;

        public Builder(MapStatus status) {
            target = status.target;
            zoom = status.zoom;
            overlook = status.overlook;
        }

        public Builder overlook(float overlook) {
            this.overlook = overlook;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, overlook, null, null);
        }
    }
}
