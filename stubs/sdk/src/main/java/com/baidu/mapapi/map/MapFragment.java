package com.baidu.mapapi.map;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for Baidu map SDK's MapFragment: a framework Fragment whose view is a plain MapView; its BaiduMap exists
 * from onCreateView on and reports itself loaded on the main looper once the view is created.
 */
public class MapFragment extends Fragment {
    private MapView mapView;

    public MapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext());
        return mapView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mapView.map.postLoaded();
    }

    public MapView getMapView() {
        return mapView;
    }

    public BaiduMap getBaiduMap() {
        return mapView == null ? null : mapView.map;
    }
}
