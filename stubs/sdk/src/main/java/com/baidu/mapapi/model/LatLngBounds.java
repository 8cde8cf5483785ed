/*
 * Builder keeps the included points' extremes as the corners; built empty, south exceeds north, so
 * contains() is always false and getCenter() gives (0,0).
 */
package com.baidu.mapapi.model;

/** Stand-in for Baidu map SDK's LatLngBounds: the smallest latitude/longitude box around the points it was built from. */
public class LatLngBounds {
    public final LatLng northeast;
    public final LatLng southwest;

    private LatLngBounds(LatLng northeast, LatLng southwest) {
        this.northeast = northeast;
        this.southwest = southwest;
    }

    public boolean contains(LatLng point) {
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }

    public LatLng getCenter() {
        return new LatLng((northeast.latitude + southwest.latitude) / 2, (northeast.longitude + southwest.longitude) / 2);
    }

    public static final class Builder {
        private double north = -Double.MAX_VALUE, east = -Double.MAX_VALUE;
        private double south = Double.MAX_VALUE, west = Double.MAX_VALUE;

        public Builder include(LatLng point) {
            north = Math.max(north, point.latitude);
            south = Math.min(south, point.latitude);
            east = Math.max(east, point.longitude);
            west = Math.min(west, point.longitude);
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
        }
    }
}
