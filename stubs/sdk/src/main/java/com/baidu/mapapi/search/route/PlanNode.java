package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for Baidu map SDK's PlanNode: a point a route starts at, ends at or passes by. */
public class PlanNode {
    final LatLng location;

    private PlanNode(LatLng location) {
        this.location = location;
    }

    public static PlanNode withLocation(LatLng location) {
        return new PlanNode(location);
    }
}
