/*
 * Shows a school bus route on a Baidu map inside the main activity, with the bus position, the
 * user's position and the route's stop markers. When the map has loaded, two POST requests fetch
 * stop lists for the logged-in student; their replies fit the view to the route and redraw the
 * stop markers. Location callbacks feed setMyPoint, and setCarPoint is called from outside to move
 * the bus marker. mMapCarFlag decides whether the camera shows the whole route or follows the bus,
 * and backMapLineOriginal toggles it. The hosting activity must be MainActivity and must implement
 * OnFragmentInteractionListener, because both casts are made without a prior type check.
 */
package com.school.commonbus.Fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapFragment;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.DrivingRouteOverlay;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.school.commonbus.Activity.MainActivity;
import com.school.commonbus.App.AppLocation;
import com.school.commonbus.App.GlobalInfo;
import com.school.commonbus.App.MyApp;
import com.school.commonbus.App.URL;
import com.school.commonbus.Bean.LineStop;
import com.school.commonbus.Iml.NetWorkIml;
import com.school.commonbus.R;
import com.school.commonbus.Utils.CustomMarker;
import com.school.commonbus.Utils.HttpHelper;
import com.school.commonbus.Utils.L;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A simple {@link MapFragment} subclass.
 */
public class CarMapFragment extends MapFragment implements NetWorkIml {

    // 地图视角：0 展示路线，1 跟随汽车；-1、-2 切换时分别转为 0、1
    public int mMapCarFlag = 0;
    /**
     * Last bus position, written by setCarPoint. setMyPoint uses it to snap the user's dot onto
     * the bus, and backCarLocation centres on it; while it is null, both do nothing with it.
     */
    public LatLng mCarLatLng;
    /**
     * Stops from the routeLine request. They are used to fit the view and are the fallback marker
     * source when mLineList is null.
     */
    public List<LineStop> mLineStopList;
    /**
     * Stops from the allRouteByStudent request. Whenever this is non-null, setLineStopMark draws
     * markers from it instead of mLineStopList.
     */
    public List<LineStop> mLineList;
    private HttpHelper httpHelper;
    private Marker mBusMarker;
    private BitmapDescriptor mCarMarker;
    private BitmapDescriptor mStopMarker;
    private BitmapDescriptor mStopsMarker;
    private BitmapDescriptor mBusStartMarker;
    private BitmapDescriptor mBusEndMarker;
    private HttpHelper mGetLineHttpHelper;
    private InfoWindow mInfoWindow;
    /**
     * Markers drawn by the last setLineStopMark call, kept so the next call can remove them before
     * adding new ones.
     */
    private List<Marker> stopMarkerList;
    private RoutePlanSearch mSearch = null;
    public boolean isNeedGetLine = true;

    boolean isFirst = true;
    private boolean isMapLoaded = false;
    /**
     * Read together with backMyLocation, which flips it. setMyPoint recentres on the user only
     * while it is false, then sets it back to true.
     */
    private boolean isFirstLoc = true;
    /**
     * While true, the next map-status-change finish flattens the tilt and nudges the view. It
     * starts true and is set again when backMapLineOriginal returns to route mode.
     */
    private boolean isOriginal = true;
    private boolean isNotCarFirstLocation = false;
    private boolean isNotFirstRouteLine = false;
    /**
     * Tapping any stop or bus marker shows a popup with the marker's title, 47 pixels above the
     * marker's position. Returning false lets the SDK carry on with its default handling of the
     * tap.
     */
    private BaiduMap.OnMarkerClickListener mMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        public boolean onMarkerClick(final Marker marker) {
            L.e("点击覆盖物");
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.popup_map_tip, null);
            TextView content = (TextView) view.findViewById(R.id.content);
            content.setText(marker.getTitle());
            LatLng latLngA = marker.getPosition();
            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), latLngA, -47, null);
            getBaiduMap().showInfoWindow(mInfoWindow);
            return false;
        }
    };
    private OnFragmentInteractionListener mListener;
    private BaiduMap.OnMapStatusChangeListener mMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

            // Any pan or zoom closes the open popup, so it never stays pinned to a stale spot.
            getBaiduMap().hideInfoWindow();
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Clearing isOriginal before animating matters: the animation below ends in another
            // finish callback, and that callback must not shift the view again.
            if (isOriginal) {
                setMapOverLook();
                isOriginal = false;

                // The view zooms out by 0.2 levels. The screen point 50 px above the current
                // centre becomes the new centre, so the route drawn by setLinePoint moves down and
                // clear of the top of the screen.
                float zoom = getBaiduMap().getMapStatus().zoom;
                zoom -= 0.2f;
                Point curPoint = getBaiduMap().getMapStatus().targetScreen;
                curPoint.y -= 50;
                MapStatusUpdate u = MapStatusUpdateFactory
                        .newLatLngZoom(getBaiduMap().getProjection().fromScreenLocation(curPoint), zoom);
                getBaiduMap().animateMapStatus(u);
            }
        }
    };

    public CarMapFragment() {
        // Required empty public constructor
    }

    public static CarMapFragment newInstance() {
        CarMapFragment fragment = new CarMapFragment();
        return fragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapView().showZoomControls(false);
        getBaiduMap().setMyLocationEnabled(true);
        // Starts at zoom 16.5 (18 - 1.5) with no tilt, before any route or position is known.
        getBaiduMap().animateMapStatus(MapStatusUpdateFactory.zoomTo(18 - 1.5f));
        MapStatus ms = new MapStatus.Builder(getBaiduMap().getMapStatus()).overlook(0).build();
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
        getBaiduMap().animateMapStatus(u);
        getBaiduMap().setOnMarkerClickListener(mMarkerClickListener);
        getBaiduMap().setOnMapStatusChangeListener(mMapStatusChangeListener);
        getBaiduMap().setMyLocationConfigeration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        AppLocation.getInstance().setOnLocationListener(new AppLocation.LocationListener() {
            @Override
            public void onMyReceiveLocation(BDLocation location) {
                setMyPoint(location);
                try {
                    // Only the first location fix tells MainActivity to upload the user's
                    // position. The catch swallows a failed cast or a null activity, so later
                    // fixes keep updating the dot.
                    if (isFirst) {
                        ((MainActivity) getActivity()).upMyPosition();
                        isFirst = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        AppLocation.getInstance().startLocation();
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(mRoutePlanResultListener);

        // Both route requests wait for the map to load, because their replies add overlays and
        // animate the camera. isMapLoaded also gates setCarPoint.
        getBaiduMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                CarMapFragment.this.isMapLoaded = true;
                CarMapFragment.this.startNetWork();
                CarMapFragment.this.getLineFromNet();
            }
        });
    }

    @Override
    public void startNetWork() {
        if (httpHelper == null) {
            httpHelper = new HttpHelper(getActivity());
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("student", GlobalInfo.getUserInfo(getActivity()).getSchoolno());
        params.addBodyParameter("type", "1");
        L.e(URL.routeLine + "?student=" + GlobalInfo.getUserInfo(getActivity()).getSchoolno() + "&type=1");
        httpHelper.start(HttpRequest.HttpMethod.POST, URL.routeLine, params, null, false, new HttpHelper.CallBackListener() {
            @Override
            public void onSuccess(String info) {
                L.e(info);
                try {
                    Type type = new TypeToken<ArrayList<LineStop>>() {
                    }.getType();
                    mLineStopList = new Gson().fromJson(info, type);
                    // Gson returns null for an empty reply body, so the null check covers both "no
                    // reply" and "empty array".
                    if (mLineStopList == null || mLineStopList.size() == 0) {
                        L.e("集合为空");
                        backMyLocation();
                    } else {
                        setLinePoint(mLineStopList);
                        setLineStopMark();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("error");
                    // A reply that is not a stop list falls back to the user's position too.
                    backMyLocation();
                }
            }

            @Override
            public void onFailure(HttpException e, String info) {
                e.printStackTrace();
                MyApp.getBus().post("路线");
            }
        });
    }

    /**
     * Second stop request, to allRouteByStudent with the same parameters. Its list takes priority
     * for markers, so markers from startNetWork are replaced if this reply is parsed later. A
     * network failure is ignored, and a parse failure leaves mLineList unchanged.
     */
    public void getLineFromNet() {
        if (mGetLineHttpHelper == null) {
            mGetLineHttpHelper = new HttpHelper(getActivity());
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("student", GlobalInfo.getUserInfo(getActivity()).getSchoolno());
        params.addBodyParameter("type", "1");
        L.e(URL.allRouteByStudent + "?student=" + GlobalInfo.getUserInfo(getActivity()).getSchoolno() + "&type=1");
        mGetLineHttpHelper.start(HttpRequest.HttpMethod.POST, URL.allRouteByStudent, params, null, false, new HttpHelper.CallBackListener() {
            @Override
            public void onSuccess(String info) {
                L.e(info);
                Type type = new TypeToken<ArrayList<LineStop>>() {
                }.getType();
                try {
                    mLineList = new Gson().fromJson(info, type);
                    setLineStopMark();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String info) {

            }
        });
    }

    /**
     * Toggles the real-time traffic layer and returns its new state. For example, traffic off
     * means isSetRoadStatus is false, traffic is turned on, and the method returns true. With no
     * map it returns true without changing anything.
     */
    public boolean setRoadStatus() {
        boolean isSetRoadStatus = false;
        if (getBaiduMap() != null) {
            isSetRoadStatus = getBaiduMap().isTrafficEnabled();
            getBaiduMap().setTrafficEnabled(!isSetRoadStatus);
            Toast.makeText(getActivity(), !isSetRoadStatus ? "实时路况已打开" : "实时路况已关闭", Toast.LENGTH_SHORT).show();
        }
        return isSetRoadStatus ? false : true;
    }

    /**
     * Draws the user's position and may recentre on it. The BDLocation passed in is changed in
     * place when it is snapped to the bus.
     */
    public void setMyPoint(BDLocation location) {
        if (location == null || getBaiduMap() == null) {
            return;
        }


        // 与汽车相距很近时，把个人位置归到汽车位置上
        if (mCarLatLng != null) {
            double distanceDouble = DistanceUtil.getDistance(mCarLatLng, new LatLng(location.getLatitude(), location.getLongitude()));
            // Truncation decides the edge: 24.9 m becomes 24 and snaps onto the bus, while 25.3 m
            // becomes 25 and turns the layer back on.
            int distance = (int) distanceDouble;
            // The distance is truncated to whole metres, so anything under 25 m snaps the user's
            // dot onto the car.
            if (distance >= 0 && distance < 25) {//相距距离
                location.setLatitude(mCarLatLng.latitude);
                location.setLongitude(mCarLatLng.longitude);
                // The my-location layer is switched off while the user is at the car, and back on
                // once the user is 25 m or more away from it.
                if (getBaiduMap().isMyLocationEnabled()) {
                    getBaiduMap().setMyLocationEnabled(false);
                    L.e("关闭地位图层 " + distance);

                }
            } else if (distance >= 25) {
                getBaiduMap().setMyLocationEnabled(true);
            }

        }

        /** 以下是设置个人位置 */
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(0)
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(location.getDirection()).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        getBaiduMap().setMyLocationData(locData);
        // When backMyLocation has flipped isFirstLoc to false, this fix animates to the user at
        // zoom 17. Resetting the flag to true stops later fixes from pulling the camera back.
        if (!isFirstLoc) {
            isFirstLoc = true;
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll, 17.0f);
            getBaiduMap().animateMapStatus(u);
        }

        if (getActivity() != null) {
            MainActivity mainActivity = (MainActivity) getActivity();
            // By this point isFirstLoc is always true, so the location button is shown on every
            // fix that reaches here.
            if (mainActivity.iv_location != null && isFirstLoc) {
                mainActivity.iv_location.setVisibility(View.VISIBLE);
            }
            if (mainActivity.iv_return != null) {
                mainActivity.iv_return.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Re-enables the my-location layer and flips isFirstLoc. Starting from true, the next
     * setMyPoint call recentres on the user. Two calls before a fix arrives cancel each other out.
     */
    public void backMyLocation() {
        getBaiduMap().setMyLocationEnabled(true);
        isFirstLoc = !isFirstLoc;
    }

    /**
     * Advances the camera mode: -1→0, -2→1, 0→1, 1→0, and any other value stays as it is. Mode 0
     * refits the route and arms isOriginal for the post-animation nudge. Mode 1 jumps to the bus.
     */
    public void backMapLineOriginal() {
        if (mMapCarFlag == -1) {
            mMapCarFlag = 0;
        } else if (mMapCarFlag == -2) {
            mMapCarFlag = 1;
        } else if (mMapCarFlag == 0) {
            mMapCarFlag = 1;
        } else if (mMapCarFlag == 1) {
            mMapCarFlag = 0;
        }
        if (mMapCarFlag == 0) {
            if (mLineStopList != null && mLineStopList.size() != 0) {
                setLinePoint(mLineStopList);
            }
            isOriginal = true;
        }
        if (mMapCarFlag == 1) {
            backCarLocation();
        }
    }

    public void backCarLocation() {
        if (mCarLatLng != null) {
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mCarLatLng, 17.0f);
            getBaiduMap().animateMapStatus(u);
        }
    }

    /**
     * Resets tilt to 0 and keeps the target and zoom. Called when the first view change finishes.
     */
    private void setMapOverLook() {
        MapStatus ms = new MapStatus.Builder(getBaiduMap().getMapStatus()).overlook(0).build();
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
        getBaiduMap().animateMapStatus(u);
    }

    /**
     * 设置汽车当前位置
     *
     * @param location
     */
    public void setCarPoint(BDLocation location) {
        // Updates are dropped until the map has loaded, so positions that arrive early are lost
        // rather than queued.
        if (location == null || getBaiduMap() == null || !isMapLoaded) {
            return;
        }
        LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
        // The first accepted update creates the bus marker. If addOverlay returned null, the flag
        // is cleared below so that the next update tries again.
        if (!isNotCarFirstLocation) {
            isNotCarFirstLocation = true;
            OverlayOptions ooD = new MarkerOptions().position(ll)
                    .icon(getCarMarker()).zIndex(1);
            mBusMarker = (Marker) getBaiduMap().addOverlay(ooD);
            mBusMarker.setTitle(getActivity().getString(R.string.car));
        }
        if (mBusMarker == null) {
            isNotCarFirstLocation = false;
        } else {
            mBusMarker.setPosition(ll);
            mCarLatLng = ll;
            // In follow mode the camera only moves once the bus leaves the visible area. The
            // bounds built from that single point then recentre on the bus.
            if (mMapCarFlag == 1 && !getBaiduMap().getMapStatus().bound.contains(ll)) {
                LatLngBounds latLngBounds = new LatLngBounds.Builder().include(ll).build();
                getBaiduMap().animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds));
            }
        }
    }

    /**
     * 把地图视野调整到线路的起点、中点和终点
     *
     * @param lineStops
     */
    private void setLinePoint(List<LineStop> lineStops) {
        // Frames the first and last stops, plus the middle one when there are more than two. For
        // example, size 5 gives mid = 2 (the third stop), and size 2 uses the ends only. With one
        // stop, both ends are the same point.
        if (lineStops == null || lineStops.size() == 0) {
            return;
        }
        // getWd is used as the latitude and getJd as the longitude. toDouble throws if the string
        // is not numeric.
        LatLng lls = new LatLng(toDouble(lineStops.get(0).getWd()), toDouble(lineStops.get(0).getJd()));
        int size = lineStops.size();
        LatLng lle = new LatLng(toDouble(lineStops.get(size - 1).getWd()), toDouble(lineStops.get(size - 1).getJd()));
        LatLngBounds.Builder builder = new LatLngBounds.Builder().include(lls).include(lle);
        if (size > 2) {
            int mid = size / 2;
            LatLng llm = new LatLng(toDouble(lineStops.get(mid).getWd()), toDouble(lineStops.get(mid).getJd()));
            builder.include(llm);
        }
        LatLngBounds latLngBounds = builder.build();
        getBaiduMap().animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds));
        L.e("设置起终点覆盖物");
    }

    /**
     * 设置站点标记
     */
    private void setLineStopMark() {
        // Runs after either request succeeds. Old markers are removed first, so repeated replies
        // never stack duplicate markers.
        if (mLineStopList != null || mLineList != null) {
            if (stopMarkerList == null) {
                stopMarkerList = new ArrayList<>();
            } else {
                for (Marker marker : stopMarkerList) {
                    if (marker != null) {
                        marker.remove();
                    }
                }
                stopMarkerList.clear();
            }
            boolean isStartGet = false;
            if (mLineList != null) {
                isStartGet = true;
            }
            int length;
            if (isStartGet) {
                length = mLineList.size();
            } else {
                length = mLineStopList.size();
            }
            for (int i = 0; i < length; i++) {
                LineStop lineStop;
                if (isStartGet) {
                    lineStop = mLineList.get(i);
                } else {
                    lineStop = mLineStopList.get(i);
                }
                LatLng llm = new LatLng(toDouble(lineStop.getWd()), toDouble(lineStop.getJd()));
                BitmapDescriptor icon = getStopsMarker();
                // The first stop gets the start icon, the last stop the end icon, and the rest the
                // normal stop icon. With a single stop, i == 0 wins, so it gets the start icon.
                if (i == 0) {
                    icon = getBusStartMarker();
                } else if (i == length - 1) {
                    icon = getBusEndMarker();
                }
                // zIndex 0 keeps stops under the bus marker, which uses zIndex 1. The title is
                // what the click popup shows.
                Marker marker = (Marker) getBaiduMap().addOverlay(new MarkerOptions().
                        position(llm).icon(icon).zIndex(0));
                marker.setTitle(lineStop.getTitle());
                stopMarkerList.add(marker);
            }
        }
    }

    /**
     * The icon getters below load their drawable on first use and cache it. onDestroy recycles
     * each cached descriptor.
     */
    private BitmapDescriptor getCarMarker() {
        if (mCarMarker == null) {
            mCarMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_bus);
        }
        return mCarMarker;
    }

    private BitmapDescriptor getBusStartMarker() {
        if (mBusStartMarker == null) {
            mBusStartMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_start);
        }
        return mBusStartMarker;
    }

    private BitmapDescriptor getBusEndMarker() {
        if (mBusEndMarker == null) {
            mBusEndMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_end);
        }
        return mBusEndMarker;
    }

    /**
     * 普通站点
     *
     * @return
     */
    private BitmapDescriptor getStopMarker() {
        if (mStopMarker == null) {
            mStopMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_stop_1);
        }
        return mStopMarker;
    }

    /**
     * 站点坐标
     *
     * @return
     */
    private BitmapDescriptor getStopsMarker() {
        if (mStopsMarker == null) {
            mStopsMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_stop_1);
        }
        return mStopsMarker;
    }

    /**
     * Passes a URI up to the host through the listener set in onAttach. After onDetach it does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Fails early if the host activity does not implement the interaction interface, with a
        // message naming the activity.
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Double.valueOf throws NumberFormatException on text that is not a number and
     * NullPointerException on null. setLinePoint and setLineStopMark do not catch these; the parse
     * happens in the network callbacks, whose try blocks catch them.
     */
    private Double toDouble(String value) {
        return Double.valueOf(value);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        CustomMarker.getInstance().onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        CustomMarker.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        // Frees the cached marker bitmaps and the route search. It also drops the location
        // callback, so fixes no longer reach this fragment after it is destroyed.
        super.onDestroy();
        if (mCarMarker != null) {
            mCarMarker.recycle();
        }
        if (mStopMarker != null) {
            mStopMarker.recycle();
        }
        if (mBusStartMarker != null) {
            mBusStartMarker.recycle();
        }
        if (mBusEndMarker != null) {
            mBusEndMarker.recycle();
        }
        if (mStopsMarker != null) {
            mStopsMarker.recycle();
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        AppLocation.getInstance().cancelCallBack();
    }

    /**
     * 驾车路线规划结果
     */
    OnGetRoutePlanResultListener mRoutePlanResultListener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult result) {
            isNotFirstRouteLine = true;
            if (result != null && result.error != SearchResult.ERRORNO.NO_ERROR) {
            }
            // A null result or an ambiguous address returns early. Any other error except NO_ERROR
            // falls through and draws nothing.
            if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                //起终点或途经点地址有岐义
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // Only the first route line is drawn, and the view zooms to fit it. The overlay
                // becomes the map's marker click listener, replacing mMarkerClickListener, so stop
                // popups stop appearing after a route is drawn.
                DrivingRouteOverlay overlay = new MyDrivingRouteOverlay(
                        getBaiduMap());
                getBaiduMap().setOnMarkerClickListener(overlay);
                overlay.setData(result.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }
    };

    /**
     * Driving route overlay that returns null for both the start and terminal icons; the base
     * overlay class decides how a null icon is drawn.
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        public MyDrivingRouteOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

        @Override
        public BitmapDescriptor getStartMarker() {

            return null;
        }

        @Override
        public BitmapDescriptor getTerminalMarker() {

            return null;
        }
    }


    /**
     * OpenGL Test1
     */
    public void calPolylinePoint(MapStatus mspStatus) {
        latLngPolygon.add(new LatLng(40.011421, 116.4216775));
        latLngPolygon.add(new LatLng(40.012121, 116.4216175));
        latLngPolygon.add(new LatLng(40.011021, 116.4216275));
        PointF[] polyPoints = new PointF[latLngPolygon.size()];

        vertexs = new float[latLngPolygon.size() * 3];
        int i = 0;
        for (LatLng xy : latLngPolygon) {

            polyPoints[i] = getBaiduMap().getProjection()
                    .toOpenGLLocation(xy, mspStatus);
            vertexs[i * 3] = polyPoints[i].x;
            vertexs[i * 3 + 1] = polyPoints[i].y;
            vertexs[i * 3 + 2] = 0.0f;
            i++;
        }

        for (int j = 0; j < vertexs.length; j++) {
            L.d("vertexs[" + j + "]: " + vertexs[j]);
        }

        // vertexs转Buffer
        vertexBuffer = makeFloatBuffer(vertexs);
    }

    /**
     * 将纯数字的顶点坐标转换成OpenGL的浮点缓存数据
     *
     * @param arr
     * @return
     */
    private FloatBuffer makeFloatBuffer(float[] arr) {
        // Four bytes per float, so 3 points → 9 floats → 36 bytes. The direct buffer in native
        // byte order is what glVertexPointer reads, and position(0) makes GL read from the first
        // float.
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(arr);
        fb.position(0);
        return fb;
    }

    FloatBuffer vertexBuffer;
    float[] vertexs;

    /**
     * Per-frame draw hook: once a projection exists, it rebuilds the vertex buffer and draws an
     * opaque red line, 10 px wide.
     */
    BaiduMap.OnMapDrawFrameCallback callback = new BaiduMap.OnMapDrawFrameCallback() {
        @Override
        public void onMapDrawFrame(GL10 gl, MapStatus drawingMapStatus) {
            if (getBaiduMap().getProjection() != null) {
                calPolylinePoint(drawingMapStatus);
                // 此处的gl10可以直接用在OpenGL的绘图函数
                drawPolyline(gl, Color.argb(255, 255, 0, 0),
                        vertexBuffer, 10, 3,
                        drawingMapStatus);
            }
        }
    };

    private void drawPolyline(GL10 gl, int color, FloatBuffer lineVertexBuffer,
                              float lineWidth, int pointSize, MapStatus drawingMapStatus) {

        // Blending and the vertex array are enabled only for this draw and disabled afterwards, so
        // the map's own GL state is left as it was.
        gl.glEnable(GL10.GL_BLEND);
        // 允许设置顶点
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Android colour channels run from 0 to 255, while glColor4f expects 0.0 to 1.0. Alpha 255
        // therefore becomes 1.0.
        float colorA = Color.alpha(color) / 255.0f;
        float colorR = Color.red(color) / 255.0f;
        float colorG = Color.green(color) / 255.0f;
        float colorB = Color.blue(color) / 255.0f;

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, lineVertexBuffer);// 设置线上的顶点。即将弄好的线装备上
        gl.glColor4f(colorR, colorG, colorB, colorA);
        gl.glLineWidth(lineWidth);
        // Draws a strip through the first pointSize vertices. With 3 passed in, that is two
        // connected segments.
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, pointSize);// 画线
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    /**
     * Points that calPolylinePoint converts into vertexs. They are appended to on each call and
     * never cleared here.
     */
    List<LatLng> latLngPolygon = new ArrayList<LatLng>();

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
