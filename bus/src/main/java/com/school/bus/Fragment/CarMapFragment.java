/*
 * Shows a school bus line and the live bus position on a map. Once the map reports it has loaded,
 * two POST requests fetch the day's stops and the student's registered line. The first stop gets a
 * start icon, later stops get stop icons, and the view is framed around them. Location fixes from
 * AppLocation go to setMyPoint, and the public setCarPoint moves one bus marker.
 * backMapLineOriginal switches mMapCarFlag between framing the line and following the bus, and the
 * flags and marker lists are shared by these callbacks. The class also holds a fixed driving-route
 * search and an OpenGL draw-frame callback that draws a red line strip.
 */
package com.school.bus.Fragment;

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
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.school.bus.Activity.MainActivity;
import com.school.bus.App.AppLocation;
import com.school.bus.App.GlobalInfo;
import com.school.bus.App.MyApp;
import com.school.bus.App.URL;
import com.school.bus.Bean.LineStop;
import com.school.bus.Iml.NetWorkIml;
import com.school.bus.R;
import com.school.bus.Utils.CustomMarker;
import com.school.bus.Utils.HttpHelper;
import com.school.bus.Utils.L;

import java.lang.reflect.Type;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnFragmentInteractionListener} interface
 * to handle interaction events.
 * use the {@link CarMapFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class CarMapFragment extends MapFragment implements NetWorkIml{

    /**
     * Value 0 frames the line and 1 follows the bus. backMapLineOriginal also maps -1 to 0 and -2
     * to 1, setCarPoint reads it, and values outside these four are left unchanged by the switch.
     */
    public int mMapCarFlag = 0;

    private OnFragmentInteractionListener mListener;
    private Marker mBusMarker;
    /**
     * Last bus position written by setCarPoint; it stays null until the bus marker exists, and
     * setMyPoint and backCarLocation skip their bus logic while it is null.
     */
    public LatLng mCarLatLng;
    /**
     * Each descriptor is created on first use by its getter, cached, and recycled in onDestroy.
     */
    private BitmapDescriptor mCarMarker;
    private BitmapDescriptor mStopsMarker;
    private BitmapDescriptor mStopMarker;
    private BitmapDescriptor mBusStartMarker;
    private BitmapDescriptor mBusEndMarker;

    private RoutePlanSearch mSearch = null;
    /**
     * setLineStopMark draws mLineList whenever it is non-null and only falls back to
     * mLineStopList; setLinePoint and backMapLineOriginal use mLineStopList alone.
     */
    public List<LineStop> mLineStopList;//查停车等车的集合
    public List<LineStop> mLineList;//线路的集合
    /**
     * Both helpers are created on their first request and reused by later calls.
     */
    private HttpHelper httpHelper;//查找校车当天线路坐标
    private HttpHelper mGetLineHttpHelper;//查找学生注册过的线路坐标;
    public boolean isNeedGetLine = true; // 判断或许需要获取线路

    /**
     * isMapLoaded gates setCarPoint; isFirstLoc is flipped by backMyLocation and set back by
     * setMyPoint; isOriginal arms a one-time view adjustment; isNotCarFirstLocation marks the bus
     * marker as built; isNotFirstRouteLine blocks further route searches.
     */
    private boolean isMapLoaded = false,
            isFirstLoc = true,
            isOriginal = true,
            isNotCarFirstLocation =false,
            isNotFirstRouteLine = false;
    /**
     * Holds the latest popup; each marker click replaces it, and any map movement hides it.
     */
    private InfoWindow mInfoWindow;

    public static CarMapFragment newInstance() {
        return new CarMapFragment();
    }
    /**
     * Sets up the map before any data arrives, and the network requests wait for onMapLoaded so
     * that markers and bounds land on a loaded map and setCarPoint is allowed to run.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getMapView().showZoomControls(false);
        getBaiduMap().setMyLocationEnabled(true);
        getBaiduMap().animateMapStatus(MapStatusUpdateFactory.zoomTo(16.5f));
        MapStatus ms = new MapStatus.Builder(getBaiduMap().getMapStatus()).overlook(0).build();
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
        getBaiduMap().animateMapStatus(u);
        getBaiduMap().setOnMarkerClickListener(mMarkerClickListener);
        getBaiduMap().setOnMapStatusChangeListener(mMapStatusChangeListener);
        // NORMAL mode does not move the camera with each fix; true turns on direction display and
        // null keeps the default location icon.
        getBaiduMap().setMyLocationConfigeration(new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null));

        // 全局初始化定位
        AppLocation.getInstance().setOnLocationListener(new AppLocation.LocationListener() {
            @Override
            public void onMyReceiveLocation(BDLocation location) {
                setMyPoint(location);
            }
        });
        // Started after the listener is set, so the first fix already reaches setMyPoint.
        AppLocation.getInstance().startLocation();
        // Created here and destroyed in onDestroy; setLinePoints depends on this having run.
        mSearch = RoutePlanSearch.newInstance();
        mSearch.setOnGetRoutePlanResultListener(mRoutePlanResultListener);

        // Both requests go out together, and whichever reply is handled last decides the stop
        // markers on screen.
        getBaiduMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                isMapLoaded = true;
                startNetWork();//获取当前校车线路坐标(x,y)集合
                getLineFromNet();
            }
        });
    }
    /**
     * Fetches the stops of the student's bus for type 1, parses the JSON array into LineStop
     * objects, then places the start marker, frames the line and draws the stop markers.
     */
    @Override
    public void startNetWork() {
        if(this.httpHelper ==null)this.httpHelper = new HttpHelper(getActivity());
        RequestParams params = new RequestParams();
            //获取班车线路里所有停靠的站点
        params.addBodyParameter("student", GlobalInfo.getUserInfo(getActivity()).getSchoolno());
        String type = "1";//1:上车0:下车
        params.addBodyParameter("type", type);
        L.e(URL.routeLine + "?" + "student=" + GlobalInfo.getUserInfo(getActivity()).getSchoolno() + "&" + "type=" + type);
        httpHelper.start(HttpRequest.HttpMethod.POST, URL.routeLine, params, null, false, new HttpHelper.CallBackListener() {
            @Override
            public void onSuccess(String info) {
                L.e(info);
                try {
                    // A null or empty list falls back to the user's own location, and so does a
                    // reply that is not a stop list.
                    Type type = new TypeToken<ArrayList<LineStop>>() {}.getType();
                    mLineStopList = new Gson().fromJson(info, type);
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
                    backMyLocation();
                }
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                error.printStackTrace();
                // A network failure only posts a string event on the app bus; nothing is drawn and
                // the location fallback is not used.
                MyApp.getBus().post("路线");
            }
        });
    }
    /**
     * Fetches every line the student registered with the same parameters against another URL, and
     * stores the result in mLineList, which takes precedence when stop markers are drawn.
     */
    public void getLineFromNet() {
        if(this.mGetLineHttpHelper ==null)mGetLineHttpHelper = new HttpHelper(getActivity());
        RequestParams params = new RequestParams();
        params.addBodyParameter("student", GlobalInfo.getUserInfo(getActivity()).getSchoolno());
        String type = "1";//1:上车0:下车
        params.addBodyParameter("type", type);
        L.e(URL.allRouteByStudent + "?" + "student=" + GlobalInfo.getUserInfo(getActivity()).getSchoolno() + "&" + "type=" + type);
        mGetLineHttpHelper.start(HttpRequest.HttpMethod.POST, URL.allRouteByStudent, params, null, false, new HttpHelper.CallBackListener() {
            @Override
            public void onSuccess(String info) {
                L.e(info);
                Type type = new TypeToken<ArrayList<LineStop>>() {}.getType();
                try {
                    mLineList = new Gson().fromJson(info, type);
                    // If Gson reads the reply as null, mLineList becomes null and setLineStopMark
                    // falls back to the day's stops; a parse exception instead leaves mLineList as
                    // it was.
                    setLineStopMark();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A failed request is ignored, so any markers already drawn stay on the map.
            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }
    /**
     * onAttach requires the host activity to implement this, and onButtonPressed forwards to it.
     */
    public static interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
    /**
     * 地图点击覆盖物事件监听器
     */
    private BaiduMap.OnMarkerClickListener mMarkerClickListener = new BaiduMap.OnMarkerClickListener() {
        // Builds a popup from the marker's title, so each marker added here needs setTitle for its
        // popup to show text.
        @Override
        public boolean onMarkerClick(Marker marker) {
            L.e("点击覆盖物");
            LayoutInflater inflater = (LayoutInflater) getActivity()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.popup_map_tip,null);
            TextView tv_info = (TextView) view.findViewById(R.id.content);
            tv_info.setText(marker.getTitle());
            LatLng ll = marker.getPosition();
            // The -47 is the popup's vertical offset in pixels from the marker position.
            mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, -47, null);
            getBaiduMap().showInfoWindow(mInfoWindow);
            // Returning false does not mark the click as consumed, so the map's default marker
            // handling can still run.
            return false;
        }
    };
    /**
     * 地图状态变化监听事件
     */
    private BaiduMap.OnMapStatusChangeListener mMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {
        }
        @Override
        public void onMapStatusChange(MapStatus mapStatus) {
            // Any camera movement, including the animations this class starts, hides the popup.
            getBaiduMap().hideInfoWindow();
        }
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // isOriginal starts true, so the first finished animation after startup triggers this
            // once; backMapLineOriginal arms it again when returning to the line view.
            if (isOriginal) {
                setMapOverLook();
                // Cleared before animating because the animation below fires its own finish event,
                // which would otherwise repeat this block.
                isOriginal = false;
                // Example: zoom 17 becomes 16.8, and a screen target of (540, 960) becomes (540,
                // 910), which is turned back into a LatLng to center the map slightly above the
                // old center.
                float zoomLevel = getBaiduMap().getMapStatus().zoom-0.2f;
                Point curPoint = getBaiduMap().getMapStatus().targetScreen;
                curPoint.y-=50;
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(getBaiduMap().getProjection()
                        .fromScreenLocation(curPoint),
                        zoomLevel);
                getBaiduMap().animateMapStatus(u);
            }
        }
    };
    /**
     * 不显示起终点图标的驾车路线覆盖物
     */
    private class MyDrivingRouteOverlay extends DrivingRouteOverlay {

        /**
         * The start and terminal overrides return null in place of those two icons.
         */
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

    OnGetRoutePlanResultListener mRoutePlanResultListener = new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
        }
        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
        }
        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            // Set before the result is checked, so setLinePoints stops searching after any result,
            // successful or not.
            isNotFirstRouteLine = true;
            if (drivingRouteResult == null ||
                    (drivingRouteResult != null && drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR)) {
            }
            if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                //起终点或途经点地址有岐义，不绘制路线
            } else if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {
                MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(getBaiduMap());
                // From here on, marker clicks go to the overlay instead of mMarkerClickListener,
                // so the title popup no longer opens.
                getBaiduMap().setOnMarkerClickListener(overlay);
                // Only the first route line of the result is drawn, and zoomToSpan then fits the
                // view to it.
                overlay.setData(drivingRouteResult.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }
        }
    };

    @Override
    public void onAttach(Activity activity) {
        // Fails fast with a ClassCastException naming the activity when the host does not
        // implement OnFragmentInteractionListener.
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    private Double toDouble(String coordinate){
        // Double.valueOf throws NumberFormatException for text that is not a number and
        // NullPointerException for null, so each caller's handling of those cases matters.
        return Double.valueOf(coordinate);
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed stops forwarding after detach.
        mListener = null;
    }

    public void onButtonPressed(Uri uri) {
        // Does nothing while no activity is attached.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    /**
     * Runs for every location fix. The user's point is snapped onto the bus while they are within
     * 25 m of it, and the camera recenters on the user once after each backMyLocation call.
     */
    public void setMyPoint(BDLocation mBDLocation){

        //校车活动 当我的位置与当前校车位置的距离小于25m时就隐藏我的定位图层
        if(mBDLocation!=null && getBaiduMap()!=null){
            if(mCarLatLng!=null){
                double distance = DistanceUtil.getDistance(mCarLatLng,
                        new LatLng(mBDLocation.getLatitude(),mBDLocation.getLongitude()));
                int meters = (int) distance;
                // The distance is truncated to whole meters, so 24.9 m gives 24 and 0.6 m gives 0,
                // and both hide the layer. It is shown again once I am 25 m or more from the car.
                if (meters >= 0 && meters < 25){
                    // The fix is overwritten with the bus position, so the location data built
                    // below sits on the bus marker.
                    mBDLocation.setLatitude(mCarLatLng.latitude);
                    mBDLocation.setLongitude(mCarLatLng.longitude);
                    // The layer is disabled only if it is on, so the log line appears once per
                    // approach rather than on every fix.
                    if (getBaiduMap().isMyLocationEnabled()) {
                        getBaiduMap().setMyLocationEnabled(false);
                        L.e("关闭地位图层 "+meters);
                    }
                } else {
                    // Any fix 25 m or more from the bus turns the layer back on.
                    getBaiduMap().setMyLocationEnabled(true);
                }
            }
            // Accuracy is fixed at 0 instead of using the fix's own accuracy value.
            MyLocationData locData = new MyLocationData.Builder().accuracy(0)
                    .direction(mBDLocation.getDirection())
                    .latitude(mBDLocation.getLatitude())
                    .longitude(mBDLocation.getLongitude())
                    .build();
                getBaiduMap().setMyLocationData(locData);

            // Trace: isFirstLoc starts true, so fixes do not move the camera. backMyLocation sets
            // it false, the next fix animates to the user at zoom 17 and sets it true again, and
            // two backMyLocation calls before a fix cancel each other out.
            if (!isFirstLoc) {
                isFirstLoc = true;
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(new LatLng(mBDLocation.getLatitude(), mBDLocation.getLongitude()),17f);
                getBaiduMap().animateMapStatus(u);
            }
            if(getActivity()!=null){
                // The cast ties this fragment to MainActivity; any other host throws
                // ClassCastException here.
                MainActivity mainActivity = (MainActivity) getActivity();
                if(mainActivity.iv_location!=null && isFirstLoc){
                    mainActivity.iv_location.setVisibility(View.VISIBLE);
                }
                if(mainActivity.iv_return!=null){
                    mainActivity.iv_return.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * 移动到定位的位置
     */
    public void backMyLocation(){
        // Besides user requests, startNetWork calls this when the day's stop list is empty or
        // fails to parse, so the next fix recenters on the user.
        getBaiduMap().setMyLocationEnabled(true);
        isFirstLoc = !isFirstLoc;//为了防止重复定位
    }
    /**
     * 回到原线路
     */
    public void backMapLineOriginal(){
        // Trace: from 0 the flag becomes 1 and the camera jumps to the bus; from 1 it becomes 0,
        // the start marker and framing are redone from mLineStopList, and the one-time view
        // adjustment is armed again.
        switch (mMapCarFlag) {
            case 0:
                mMapCarFlag = 1;
                break;
            case 1:
                mMapCarFlag = 0;
                break;
            case -1:
                mMapCarFlag = 0;
                break;
            case -2:
                mMapCarFlag = 1;
                break;
        }
        if (mMapCarFlag == 0) {
            if(mLineStopList!=null&& mLineStopList.size()!=0){
                setLinePoint(mLineStopList);
            }
            isOriginal = true;
        }
        if (mMapCarFlag == 1) {
            backCarLocation();
        }
    }
    /**
     * 设置地图到排版位置
     */
    private void setMapOverLook(){
        // Only the overlook changes; zoom, center and rotation are copied from the current status.
        MapStatus ms = new MapStatus.Builder(getBaiduMap().getMapStatus()).overlook(0).build();
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
        getBaiduMap().animateMapStatus(u);
    }

    /**
     * 在地图中显示校车位置
     * @param bdLocation
     */
    public void setCarPoint(BDLocation bdLocation){
        // Calls before the map has loaded are ignored entirely and do not record mCarLatLng.
        if(bdLocation!=null && getBaiduMap()!=null) {
            if(!isMapLoaded) return;
            LatLng ll = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            // 显示当前校车位置
            if (!isNotCarFirstLocation) {
                isNotCarFirstLocation = true;
                // 构造MarkerOption,用于在地图上添加Marker
                OverlayOptions ooD = new MarkerOptions().position(ll).icon(getCarMarker())
                        .zIndex(1);
                // 在地图上添加Marker，并显示
                mBusMarker = (Marker) (getBaiduMap().addOverlay(ooD));
                // The bus marker uses zIndex 1, above the stop and start markers at 0, and it is
                // built only once, then moved on later calls.
                mBusMarker.setTitle("校车");
            }

            if (mBusMarker != null) {
                mBusMarker.setPosition(ll);
                mCarLatLng = ll;
                if (mMapCarFlag == 1) {
                    // In follow mode the camera moves only when the bus leaves the visible area,
                    // and then it animates to a bounds made of that single position.
                    if (getBaiduMap().getMapStatus().bound.contains(ll)) {
                        return;
                    } else {
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        LatLngBounds latLngBounds = builder.include(ll).build();
                        getBaiduMap().animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds));
                    }
                }
            } else {
                // Resets the flag so the next call tries to build the marker again.
                isNotCarFirstLocation = false;
            }
        }
    }

    /**
     * Only one start marker exists at a time: the previous one is removed before a new one is
     * added.
     */
    private Marker mMarker;//已画出的起点
    /**
     * getWd supplies the latitude and getJd the longitude of each stop. Stop 0 gets the start icon
     * and titles the marker, and the camera is framed on the first, last and middle stops.
     */
    private void setLinePoint(List<LineStop> stopList){
        if(stopList ==null || stopList.size()==0){
            return;
        }
        // 显示起点位置和终点位置
        LatLng lls = new LatLng(toDouble(stopList.get(0).getWd()), toDouble(stopList.get(0).getJd()));
        // 构造MarkerOption,用于在地图上添加Marker
        OverlayOptions ooDs = new MarkerOptions().position(lls).icon(getBusStartMarker())
                .zIndex(0);
        if (mMarker != null) mMarker.remove();
        // 在地图上添加Marker，并显示
        mMarker = (Marker) (getBaiduMap().addOverlay(ooDs));
        mMarker.setTitle(stopList.get(0).getTitle());

        int size = stopList.size();
        // With one stop, the first and last stops are the same point, so the bounds collapse to
        // that point.
        LatLng lle = new LatLng(toDouble(stopList.get(size - 1).getWd()), toDouble(stopList.get(size - 1).getJd()));
        LatLngBounds.Builder builder = new LatLngBounds.Builder();;
        builder.include(lls).include(lle);
        // Example: with 5 stops the bounds include stops 0, 4 and 5/2 = 2. With 2 stops only 0 and
        // 1 are included, and stops between the sampled ones may fall outside the view.
        if(size>2) {
            LatLng llm = new LatLng(toDouble(stopList.get(size/2).getWd()), toDouble(stopList.get(size/2).getJd()));
            builder.include(llm);
        }
        LatLngBounds latLngBounds = builder.build();
        getBaiduMap().animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds));
        L.e("设置起终点覆盖物");
    }
    /**
     * Holds every stop marker from the last draw, so the next setLineStopMark can remove them.
     */
    private List<Marker> mStopsMarks = new ArrayList<>();//已画出的站点
    private void setLineStopMark(){
        // 学生的整条线路取到后画整条线路，否则画当天线路；先去掉上次画的站点
        List<LineStop> stopList = mLineList != null ? mLineList : mLineStopList;
        // Removing and clearing first keeps repeated calls, one from each request, from stacking
        // duplicate markers.
        for (Marker marker : mStopsMarks) marker.remove();
        mStopsMarks.clear();
        if(stopList!=null) {
            // Starts at 1 because stop 0 already carries the start marker from setLinePoint.
            for (int i = 1; i < stopList.size(); i++) {
                LineStop ls = stopList.get(i);
                LatLng llm = new LatLng(toDouble(ls.getWd()), toDouble(ls.getJd()));

                OverlayOptions ooA = new MarkerOptions().position(llm).icon(getStopsMarker())
                        .zIndex(0);
                Marker mStopsMark = (Marker) (getBaiduMap().addOverlay(ooA));
                // The title is the stop name that the marker click popup displays.
                mStopsMark.setTitle(ls.getTitle());
                mStopsMarks.add(mStopsMark);
            }
        }
    }

    /**规划一条固定的驾车路线
     */
    public void setLinePoints (){
        // The search runs only until the first driving result arrives. The start, end and pass-by
        // points are fixed coordinates, not the fetched stops, and the result is drawn
        // asynchronously by mRoutePlanResultListener.
        if(isNotFirstRouteLine) return;
        try {
            // 设置起终点信息
            PlanNode stNode = PlanNode.withLocation(new LatLng(40.008922,116.414276));
            PlanNode enNode = PlanNode.withLocation(new LatLng(40.013895,116.423043));
            List<PlanNode> list = new ArrayList<>();
            list.add(PlanNode.withLocation(new LatLng(40.005122, 116.423654)));
            mSearch.drivingSearch((new DrivingRoutePlanOption())
                    .from(stNode)
                    .to(enNode)
                    .passBy(list));
            // 路线规划器规划路线,返回方法在监听中
        } catch (NullPointerException e) {
            // A call before onViewCreated finds mSearch null; that NullPointerException is caught
            // and printed here.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 当前车位置和移动到车位置
     */
    public void backCarLocation(){
        // Does nothing until setCarPoint has recorded a bus position; otherwise it centers on the
        // bus at zoom 17.
        if(mCarLatLng!=null) {
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mCarLatLng,17f);
            getBaiduMap().animateMapStatus(u);
        }
    }


    /**
     * The car, start, end and two stop getters each cache their own descriptor; the last three
     * load the same drawable into separate objects, and onDestroy recycles each one.
     */
    private BitmapDescriptor getCarMarker(){
        if (mCarMarker == null)
            mCarMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_bus);
        return mCarMarker;
    }
    private BitmapDescriptor getBusStartMarker(){
        if(mBusStartMarker == null){
            mBusStartMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_school);
        }
        return mBusStartMarker;
    }
    private BitmapDescriptor getBusEndMarker(){
        if(mBusEndMarker == null){
            mBusEndMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_stop_1);
        }
        return mBusEndMarker;
    }
    private BitmapDescriptor getStopMarker(){
        if(mStopMarker == null){
            mStopMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_stop_1);
        }
        return mStopMarker;
    }
    private BitmapDescriptor getStopsMarker(){
        if(mStopsMarker == null){
            mStopsMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_stop_1);
        }
        return mStopsMarker;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onPause forward the lifecycle to the CustomMarker singleton.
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
        super.onDestroy();
        // Each cached descriptor is recycled only if its getter created it; then the route search
        // is destroyed and the location callback is dropped.
        if(mCarMarker!=null)mCarMarker.recycle();
        if(mStopMarker!=null)mStopMarker.recycle();
        if(mStopsMarker!=null)mStopsMarker.recycle();
        if(mBusStartMarker!=null)mBusStartMarker.recycle();
        if(mBusEndMarker!=null)mBusEndMarker.recycle();
        if(mSearch!=null)mSearch.destroy();
        AppLocation.getInstance().cancelCallBack();// 取消定位回调
    }

    /**
     * Rebuilt on every calPolylinePoint call and read by the draw-frame callback right after.
     */
    FloatBuffer vertexBuffer;
    float vertexs[];
    /**
     * Appends the three fixed points to latLngPolygon on each call, then projects every point in
     * the list to OpenGL coordinates for the given map status.
     */
    public void calPolylinePoint(MapStatus mspStatus){
        latLngPolygon.add(new LatLng(40.011421, 116.4216775)); //添加点
        latLngPolygon.add(new LatLng(40.012121, 116.4216175)); //添加点
        latLngPolygon.add(new LatLng(40.011021, 116.4216275)); //添加点

        //通过百度经纬度坐标得到openGL绘制坐标
        PointF[] polyPoints = new PointF[latLngPolygon.size()];
        // Three floats per point (x, y, 0): 3 points give 9 floats, and after a second call the
        // list holds 6 points and 18 floats.
        vertexs = new float[latLngPolygon.size() * 3];
        int i = 0;
        for (LatLng xy : latLngPolygon) {
            polyPoints[i] = getBaiduMap().getProjection().toOpenGLLocation(xy, mspStatus);
            vertexs[i * 3] = polyPoints[i].x;
            vertexs[i * 3 + 1] = polyPoints[i].y;
            vertexs[i * 3 + 2] = 0.0f;
            i++;
        }
        // Logs every vertex on each call, which happens once per rendered frame when driven by the
        // callback.
        for(int j=0;j<vertexs.length;j++)
        {
            L.d("vertexs["+j+"]: "+vertexs[j]);
        }

        //把点转换为缓冲数据
        vertexBuffer = makeFloatBuffer(vertexs);

    }

    /**
     * 将float[]数组转化为OpenGL用的FloatBuffer
     *
     * @param arr
     * @return
     */
    private FloatBuffer makeFloatBuffer(float[] arr) {
        //初始化字节缓冲区
        ByteBuffer byteBuf = ByteBuffer.allocateDirect(arr.length * 4);
        //以底层平台的字节顺序修改此缓冲区的字节顺序
        byteBuf.order(ByteOrder.nativeOrder());
        // A direct buffer of 4 bytes per float, in native byte order, is the layout
        // glVertexPointer reads.
        FloatBuffer buf = byteBuf.asFloatBuffer();
        buf.put(arr);
        ((Buffer) buf).position(0);
        // put advanced the position to the end, so it is rewound to 0 for GL to read from the
        // first vertex.
        return buf;
    }

    /**
     * Each frame recomputes the vertices for that frame's map status and then draws them, so the
     * line stays on its coordinates while the map moves.
     */
    BaiduMap.OnMapDrawFrameCallback callback = new BaiduMap.OnMapDrawFrameCallback() {
        /**
         * 在地图渲染每一帧画面时调用,绘制折线
         * @param drawingMapStatus
         */
        @Override
        public void onMapDrawFrame(GL10 gl, MapStatus drawingMapStatus) {
            if (getBaiduMap().getProjection() != null) {
                calPolylinePoint(drawingMapStatus);
                // The count of 3 passed here means only the first three vertices in the buffer are
                // drawn, in opaque red at width 10.
                drawPolyline(gl, Color.argb(255, 255, 0, 0), vertexBuffer, 10, 3, drawingMapStatus);
            }
        }
    };

    /**
     * 绘制线条
     *
     * @param fillColor 线的颜色
     * @param lineVertexBuffer 线顶点Buffer
     * @param lineWidth 线宽度
     * @param pointSize 点的个数
     * @param drawingMapStatus
     */
    private void drawPolyline(GL10 gl, int fillColor, FloatBuffer lineVertexBuffer,
                              float lineWidth, int pointSize, MapStatus drawingMapStatus) {

        // Blending and the vertex array are enabled only for this draw and disabled afterwards,
        // leaving the map's own GL state as it was.
        gl.glEnable(GL10.GL_BLEND);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        // The packed ARGB int is split into 0..1 floats for glColor4f; for example, red 255
        // becomes 1.0.
        float fillA = Color.alpha(fillColor) / 255f;
        float fillR = Color.red(fillColor) / 255f;
        float fillG = Color.green(fillColor) / 255f;
        float fillB = Color.blue(fillColor) / 255f;
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, lineVertexBuffer);
        gl.glColor4f(fillR, fillG, fillB, fillA);
        gl.glLineWidth(lineWidth);
        // GL_LINE_STRIP joins consecutive vertices, so three points give two connected segments.
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, pointSize);
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }

    /**
     * A field initializer, so the list exists before any calPolylinePoint call even though it is
     * declared last.
     */
    List<LatLng> latLngPolygon = new ArrayList<LatLng>();
}
