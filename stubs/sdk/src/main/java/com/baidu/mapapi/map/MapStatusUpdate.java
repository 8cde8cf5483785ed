package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/** Stand-in for Baidu map SDK's MapStatusUpdate: a camera change, applied by BaiduMap.animateMapStatus. */
public final class MapStatusUpdate {
    private final MapStatus status;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLng target, float zoom, LatLngBounds bounds) {
        this.status = status;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** The camera after this change; a NaN zoom or null target keeps the current one, bounds are fitted into the view. */
    MapStatus applyTo(MapStatus current, int width, int height) {
        if (status != null) {
            return status;
        }
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        if (bounds != null) {
            newTarget = bounds.getCenter();
            // a tenth to spare, so that the box's edges are inside the view
            double degrees = 1.1 * Math.max((bounds.northeast.longitude - bounds.southwest.longitude) / width,
                    (bounds.northeast.latitude - bounds.southwest.latitude) / height);
            if (degrees > 0) {
                newZoom = BaiduMap.zoomFor(degrees);
            }
        }
        return new MapStatus(newTarget, newZoom, current.overlook, null, null);
    }
}
