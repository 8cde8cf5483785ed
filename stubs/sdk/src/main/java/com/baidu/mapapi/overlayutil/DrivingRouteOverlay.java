package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Baidu's demo helper DrivingRouteOverlay: puts a driving line's markers on a BaiduMap (one at each point
 * between the ends, and at the start and the end when getStartMarker / getTerminalMarker give an icon) and fits the
 * camera to the line. The stand-in map draws no lines. A click on one of its markers is consumed.
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    private final BaiduMap map;
    private final List<Marker> markers = new ArrayList<>();
    private DrivingRouteLine line;

    public DrivingRouteOverlay(BaiduMap map) {
        this.map = map;
    }

    public void setData(DrivingRouteLine line) {
        this.line = line;
    }

    /** The start's icon; null puts no marker there. */
    public BitmapDescriptor getStartMarker() {
        return null;
    }

    /** The end's icon; null puts no marker there. */
    public BitmapDescriptor getTerminalMarker() {
        return null;
    }

    public void addToMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        List<LatLng> points = line.getWayPoints();
        for (int i = 0; i < points.size(); i++) {
            BitmapDescriptor icon = null;
            if (i == 0 || i == points.size() - 1) {
                icon = i == 0 ? getStartMarker() : getTerminalMarker();
                if (icon == null) {
                    continue;
                }
            }
            markers.add((Marker) map.addOverlay(new MarkerOptions().position(points.get(i)).icon(icon)));
        }
    }

    public void zoomToSpan() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : line.getWayPoints()) {
            builder.include(point);
        }
        map.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return markers.contains(marker);
    }
}
