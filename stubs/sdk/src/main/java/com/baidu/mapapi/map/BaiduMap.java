package com.baidu.mapapi.map;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for Baidu map SDK's BaiduMap: no rendering; keeps the overlays, the camera, the my-location layer and its
 * data, the traffic flag, the info window and the listeners. Camera changes apply at once and are reported to the
 * status-change listener on the main looper; the loaded callback runs once, on the main looper, after the view is made.
 * Screen and map points map linearly: one pixel is 360 / (256 * 2^zoom) degrees both ways.
 */
public class BaiduMap {
    private static final float MIN_ZOOM = 3f, MAX_ZOOM = 21f;
    private static final int DEFAULT_WIDTH = 480, DEFAULT_HEIGHT = 800; // until the view is laid out

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapDrawFrameCallback {
        void onMapDrawFrame(GL10 gl, MapStatus drawingMapStatus);
    }

    private final MapView view;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12f;
    private float overlook;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;
    private boolean trafficEnabled;
    private InfoWindow infoWindow;
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapLoadedCallback loadedCallback;
    private boolean loaded;

    BaiduMap(MapView view) {
        this.view = view;
    }

    static double degreesPerPixel(float zoom) {
        return 360.0 / (256 * Math.pow(2, zoom));
    }

    static float zoomFor(double degreesPerPixel) {
        return (float) (Math.log(360.0 / (256 * degreesPerPixel)) / Math.log(2));
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** The markers now on the map, in the order they were added (for tests: nothing is drawn). */
    public List<Marker> getMarkers() {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : overlays) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        final MapStatus before = getMapStatus();
        MapStatus next = update.applyTo(before, width(), height());
        target = next.target;
        zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        overlook = next.overlook;
        final MapStatus after = getMapStatus();
        main.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = statusChangeListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(before);
                    listener.onMapStatusChange(after);
                    listener.onMapStatusChangeFinish(after);
                }
            }
        });
    }

    /** A fresh copy of the camera, with the view's centre and the visible box. */
    public MapStatus getMapStatus() {
        int w = width(), h = height();
        double d = degreesPerPixel(zoom);
        LatLngBounds bound = new LatLngBounds.Builder()
                .include(new LatLng(target.latitude + h / 2 * d, target.longitude + w / 2 * d))
                .include(new LatLng(target.latitude - h / 2 * d, target.longitude - w / 2 * d))
                .build();
        return new MapStatus(target, zoom, overlook, new Point(w / 2, h / 2), bound);
    }

    public Projection getProjection() {
        return new Projection(this);
    }

    private int width() {
        return view.getWidth() > 0 ? view.getWidth() : DEFAULT_WIDTH;
    }

    private int height() {
        return view.getHeight() > 0 ? view.getHeight() : DEFAULT_HEIGHT;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    /** Called when the map's view has been created: the map counts as loaded on the next turn of the main looper. */
    void postLoaded() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    loaded = true;
                    if (loadedCallback != null) {
                        loadedCallback.onMapLoaded();
                    }
                }
            }
        });
    }
}
