/*
 * Baidu MapFragment that shows the user's bus route, the user's own position and the bus. After
 * the map reports loaded, it fetches the student's stop list (routeLine), which frames the view
 * and can supply stop markers. It also fetches the full route (allRouteByStudent), which takes
 * priority for markers. Location fixes from AppLocation feed setMyPoint, while setCarPoint takes
 * bus fixes from its caller. mMapCarFlag and several one-shot booleans decide whether the camera
 * frames the route, follows the bus or centers on the user. The host must be a MainActivity that
 * also implements OnFragmentInteractionListener. A netConnect event on the Otto bus retries the
 * stop request.
 */
package com.school.commonbuss.Fragment;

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
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.school.commonbuss.Activity.MainActivity;
import com.school.commonbuss.App.AppLocation;
import com.school.commonbuss.App.GlobalInfo;
import com.school.commonbuss.App.MyApp;
import com.school.commonbuss.App.URL;
import com.school.commonbuss.Bean.LineStop;
import com.school.commonbuss.Iml.NetWorkIml;
import com.school.commonbuss.R;
import com.school.commonbuss.Utils.CustomMarker;
import com.school.commonbuss.Utils.HttpHelper;
import com.school.commonbuss.Utils.L;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Type;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * 校车地图的显示
 *     1.显示地图
 *     2.定位到校车并不停的动态显示当前位置
 *     3.画出路线，并着重刻画上下车的地点
 *
 */
public class CarMapFragment extends MapFragment implements NetWorkIml{
 /**
  * Set by setCarPoint once the map is loaded; null before the first bus fix. It is used to frame
  * the route, to follow the bus and to snap the user's dot onto the bus.
  */
 public LatLng mCarLatLng;//小车位置
    /**
     * Added to the map on the first bus fix after load and then only moved.
     */
    private Marker mBusMarker;
    private BitmapDescriptor mCarMarker;
    private BitmapDescriptor mStopMarker;
    private BitmapDescriptor mBusStartMarker;
    private BitmapDescriptor mBusEndMarker;
    private BitmapDescriptor mStopsMarker;

    /**
     * Stops from routeLine; they frame the camera and supply stop markers when mLineList is null.
     */
    public List<LineStop> mLineStopList;
    /**
     * Stops from allRouteByStudent; whenever non-null they are used for stop markers instead of
     * mLineStopList.
     */
    public List<LineStop> mLineList;

    /**
     * Markers drawn by setLineStopMark, kept so the next call can remove them before drawing
     * again.
     */
    private List<Marker> stopMarkerList;

    /**
     * View mode: 0 shows the route, 1 follows the bus. backMapLineOriginal also accepts -1 and -2,
     * which it turns into 0 and 1.
     */
    public int mMapCarFlag =0;
    private RoutePlanSearch mSearch = null;
    public boolean isNeedGetLine = true;
    /**
     * Lets only the first location fix ask MainActivity to move to the user's position.
     */
    boolean isFirst = true;
    /**
     * Set in onMapLoaded; setCarPoint ignores fixes until then.
     */
    private boolean isMapLoaded=false;
    /**
     * Inverted sense: false means the next setMyPoint centers on the user at zoom 17 and then sets
     * it back to true.
     */
    private boolean isFirstLoc = true;
    /**
     * True until the first finished camera move; backMapLineOriginal sets it again to repeat the
     * one-time adjustment.
     */
    private boolean isOriginal = true;//是否为初始视角
    /**
     * False until the first user fix, which frames the stop list once if it has arrived.
     */
    private boolean isFirstLocBound = false;//首次定位覆盖物整体显示
    /**
     * False until the bus marker exists; if the marker is found missing it returns to false so the
     * next fix creates one.
     */
    private boolean isNotCarFirstLocation = false;//车首次定位
    private boolean isNotFirstRouteLine =false;
    private InfoWindow mInfoWindow;
    private OnFragmentInteractionListener mListener;
    private HttpHelper httpHelper;
    /**
     * Handle of the last routeLine request, checked by curNetStatus to decide whether to retry.
     */
    private HttpHandler httpHandler;

    public CarMapFragment() {
        // Required empty public constructor
    }

    public static CarMapFragment newInstance() {
        return new CarMapFragment();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starting camera: no zoom buttons, location layer on, zoom 16.5 and overlook 0 for a flat
        // view.
        getMapView().showZoomControls(false);
        getBaiduMap().setMyLocationEnabled(true);
        getBaiduMap().animateMapStatus(MapStatusUpdateFactory.zoomTo(16.5f));
        MapStatus ms = new MapStatus.Builder(getBaiduMap().getMapStatus()).overlook(0).build();
        MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
        getBaiduMap().animateMapStatus(u);
        // This click handler stays until a driving route overlay is drawn, which installs its own.
        getBaiduMap().setOnMarkerClickListener(mMarkerClickListener);
        getBaiduMap().setOnMapStatusChangeListener(mMapStatusChangeListener);
        getBaiduMap().setMyLocationConfigeration(
                new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        // Replaces any previous AppLocation listener; onDestroy clears it again.
        AppLocation.getInstance().setOnLocationListener(new AppLocation.LocationListener() {
            @Override
            public void onMyReceiveLocation(BDLocation bdLocation) {
                setMyPoint(bdLocation);
                try {//移动到我的位置
                    // The cast fails on a host other than MainActivity, and the catch keeps that
                    // from breaking the location callback.
                    if (isFirst){
                        ((MainActivity)getActivity()).upMyPosition();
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

        //获取路线点，并画上覆盖物
        getBaiduMap().setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                isMapLoaded = true;
                startNetWork();
                getLineFromNet();
            }
        });
        // Registers curNetStatus on the bus; onDestroy unregisters it.
        MyApp.getBus().register(this);
    }


    /**
     * 接受总线的网络状态改变的消息
     * 检测是否为连接状态，并处理
     * @param s
     */
    @Subscribe
    public void curNetStatus(String s){
        // Only the stop request is retried, and only if one was started and its state is not
        // SUCCESS; getLineFromNet is not retried here.
        if (s!=null && "netConnect".equals(s)){
            if (httpHandler != null   ) {
                HttpHandler.State state = httpHandler.getState();
                L.e(state.name() + state.value());
                if (state != HttpHandler.State.SUCCESS) {
                    startNetWork();
                }
            }

        }
    }


    @Override
    public void startNetWork() {
        if (httpHelper==null){
            httpHelper = new HttpHelper(getActivity());
        }
        RequestParams params = new RequestParams();
        // type is always sent as 1.
        params.addBodyParameter("student", GlobalInfo.getUserInfo(getActivity()).getSchoolno());
        params.addBodyParameter("type","1");
        L.e(URL.routeLine + "?student=" +GlobalInfo.getUserInfo(getActivity()).getSchoolno()+ "&type=1");
        // The handle is kept so curNetStatus can see whether this request finished.
        httpHandler = httpHelper.start(HttpRequest.HttpMethod.POST, URL.routeLine, params, null, false, new HttpHelper.CallBackListener() {
            @Override
            public void onSuccess(String s) {
                L.e(s);
                try {
                    Type type = new TypeToken<ArrayList<LineStop>>(){}.getType();
                    mLineStopList = new Gson().fromJson(s,type );
                    // A null or empty list, as from a body of "null" or "[]", recenters on the
                    // user instead of framing a route.
                    if (mLineStopList ==null || mLineStopList.size()==0){
                        L.e("集合为空");
                       backMyLocation();
                    }else {
                        // Frames the camera first, then draws markers. If mLineList has already
                        // arrived, the markers come from it instead.
                        setLinePoint(mLineStopList);
                        setLineStopMark();// 设置车站的标记物
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    L.e("error");
                    backMyLocation();//不是站点列表时也回到我的位置
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                e.printStackTrace();
                // Posts a plain string on the bus so subscribers can react to the failed route
                // request.
                MyApp.getBus().post("路线");

            }
        });
    }


    /**
     * Separate helper, so the full-route request keeps its own client apart from the stop request.
     */
    private HttpHelper mGetLineHttpHelper;
    public void getLineFromNet(){
        if (mGetLineHttpHelper==null){
            mGetLineHttpHelper = new HttpHelper(getActivity());
        }
        RequestParams params = new RequestParams();

        params.addBodyParameter("student", GlobalInfo.getUserInfo(getActivity()).getSchoolno());
        params.addBodyParameter("type","1");
        L.e(URL.allRouteByStudent + "?student=" +GlobalInfo.getUserInfo(getActivity()).getSchoolno()+ "&type=1");
        mGetLineHttpHelper.start(HttpRequest.HttpMethod.POST, URL.allRouteByStudent, params, null, false, new HttpHelper.CallBackListener() {
            @Override
            public void onSuccess(String s) {
                L.e(s);
                Type type = new TypeToken<ArrayList<LineStop>>(){}.getType();
                try {
                    mLineList   = new Gson().fromJson(s,type );
                    // Redraws markers; from now on mLineList is used instead of mLineStopList.
                    setLineStopMark();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // A failed full-route request leaves the markers as drawn from mLineStopList, if that
            // arrived.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 切换路况信息
     * @return  true 打开路况  false 关闭路况
     */
    public boolean setRoadStatus() {
        boolean isChecked = false;
        if (getBaiduMap() != null) {
            // Example: traffic is off, so isChecked is false; traffic is turned on and true is
            // returned. Without a map, true is returned but nothing changes.
            isChecked = getBaiduMap().isTrafficEnabled();
            getBaiduMap().setTrafficEnabled(!isChecked);
            Toast.makeText(getActivity(), !isChecked ? "实时路况已打开" : "实时路况已关闭", Toast.LENGTH_SHORT).show();
        }
        return !isChecked;

    }
    /**
     * 地图点击事件监听，用户显示标记的信息
     */
    private BaiduMap.OnMarkerClickListener mMarkerClickListener=new BaiduMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            L.e("点击覆盖物");
            // Builds the popup from popup_map_tip with the clicked marker's title, offset -47 on y
            // from the marker position.
            LayoutInflater mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             View v = mInflater.inflate(R.layout.popup_map_tip,null);
            ((TextView)v.findViewById(R.id.content)).setText(marker.getTitle());
            LatLng ll = marker.getPosition();
            mInfoWindow = new InfoWindow(
                    BitmapDescriptorFactory.fromView(v), ll, -47,
                   null);
            getBaiduMap().showInfoWindow(mInfoWindow);
            return false;
        }
    };
    private BaiduMap.OnMapStatusChangeListener mMapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {


            // Any camera movement hides an open info window.
            getBaiduMap().hideInfoWindow();
        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            //首次状态变化后调整视角
            if (isOriginal) {
                // Runs once after the first finished move, and again after backMapLineOriginal
                // sets isOriginal back to true.
                setMapOverLook();
                isOriginal = false;
                float curZoom =  getBaiduMap().getMapStatus().zoom;

                // Zooms out by 0.2, e.g. 17.0 becomes 16.8.
                float zoom = curZoom-0.2f;
                Point curPoint = getBaiduMap().getMapStatus().targetScreen;
               //屏幕中心点下移
                curPoint.y-=50;
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom( getBaiduMap().getProjection().fromScreenLocation(curPoint), zoom);

                getBaiduMap().animateMapStatus(u);
            }
        }
    };

    OnGetRoutePlanResultListener mRoutePlanResultListener= new OnGetRoutePlanResultListener() {
        @Override
        public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {

        }

        @Override
        public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

        }

        @Override
        public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
            isNotFirstRouteLine = true;
            if (drivingRouteResult != null && drivingRouteResult.error != SearchResult.ERRORNO.NO_ERROR) {
            }

            if (drivingRouteResult.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {

                // 出发地和目的地可能太近，只通过点击跨图层whichRoute可选结果

            }

            // Only an error-free result is drawn: the first route line goes on the map and the
            // camera fits it.
            if (drivingRouteResult.error == SearchResult.ERRORNO.NO_ERROR) {


                MyDrivingRouteOverlay overlay = new MyDrivingRouteOverlay(getBaiduMap());
                // From here marker clicks go to the overlay instead of mMarkerClickListener.
                getBaiduMap().setOnMarkerClickListener(overlay);
                overlay.setData(drivingRouteResult.getRouteLines().get(0));
                overlay.addToMap();
                overlay.zoomToSpan();
            }

        }
    };

    /**
     * Returns null for the overlay's start and terminal icons; setLineStopMark supplies those ends
     * instead.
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
     * 重新打开我的位置图层，
     * 并切换首次定位标志，使下次定位时地图移动到我的位置
     */
    public void backMyLocation(){
        getBaiduMap().setMyLocationEnabled(true);
       // Toggles rather than sets. From true it becomes false, so the next setMyPoint centers on
       // the user. From false it becomes true and no recentering happens.
       isFirstLoc = !isFirstLoc;
    }

    /**
     * 切换地图或者车位展示
     *  1.点击一次是切换到车的位置
     *  2.第二次是切换回线路
     */
    public void backMapLineOriginal(){
        // Transitions: -1 to 0, -2 to 1, 0 to 1, 1 to 0. Any other value is left as it is and
        // nothing moves.
        if (mMapCarFlag==-1){
            mMapCarFlag= 0;
        } else if (mMapCarFlag ==-2){
            mMapCarFlag= 1;//切换到车的位置
        }
        else if (mMapCarFlag ==0){
            mMapCarFlag= 1;//切换到车的位置
        } else if (mMapCarFlag ==1){
            mMapCarFlag= 0;//切换回线路
        }
        if (mMapCarFlag ==0){
            if (mLineStopList!=null && mLineStopList.size()!=0) {
                // Route view reframes the stops and sets isOriginal so the next finished move
                // applies the tilt and zoom tweak again.
                setLinePoint(mLineStopList);//保证每次都会显示线路的点和起终点
            }
            isOriginal = true;
        }
        if (mMapCarFlag==1) {
            backCarLocation();
        }

    }

    /**
     * 地图移动到校车的位置。
     */
    public void backCarLocation(){
        // Does nothing before the first bus fix.
        if (mCarLatLng !=null){
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(mCarLatLng,17);
            getBaiduMap().animateMapStatus(u);
        }

    }
    /**
     * 设置俯视角度
     */
    private void setMapOverLook(){
            MapStatus ms = new MapStatus.Builder(getBaiduMap().getMapStatus()).overlook(0).build();
            MapStatusUpdate u = MapStatusUpdateFactory.newMapStatus(ms);
            getBaiduMap().animateMapStatus(u);
    }

    /**
     * 设置小车的位置
     * @param location
     */
    public void setCarPoint(BDLocation location){
        if (location == null || getBaiduMap() == null) {
            return;
        }
        // Fixes before the map loads are dropped entirely, mCarLatLng included.
        if (isMapLoaded){
        LatLng ll = new LatLng(location.getLatitude(),
                location.getLongitude());
        // The first fix after load creates the bus marker at z-index 1, above the stop markers at
        // 0.
        if (!isNotCarFirstLocation) {
            isNotCarFirstLocation = true;
            OverlayOptions ooD = new MarkerOptions().position(ll).icon(getCarMarker())
                    .zIndex(1);
             mBusMarker = (Marker) (getBaiduMap().addOverlay(ooD));
            mBusMarker.setTitle(getActivity().getString(R.string.car));
        }
        mCarLatLng = ll;
            if (mBusMarker != null) {
                mBusMarker.setPosition(ll);

                if (mMapCarFlag == 1) {
                    // In follow mode the camera moves only when the bus leaves the visible area,
                    // and then bounds to that single point.
                    if (!getBaiduMap().getMapStatus().bound.contains(ll)) {
                        LatLngBounds latLngBounds = new LatLngBounds.Builder().include(ll).build();
                        getBaiduMap().animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds));
                    }
                }
            }else {
                // With no marker, the flag is cleared so the next fix adds the marker again.
                isNotCarFirstLocation = false;
            }
    }
    }

    /**
     * 设置我的位置标识

     * @param location
     */
    public void setMyPoint(BDLocation location) {
        if (location == null || getBaiduMap() == null) {
            return;
        }
        // With a known bus position, the user's dot is snapped onto the bus when within 25 m.
        // Example: 18.7 m truncates to 18, so the bus coordinates replace the fix and the location
        // layer is hidden; 25.3 m gives 25 and the layer is shown again.
        if (mCarLatLng!=null){
         double dis = DistanceUtil.getDistance(mCarLatLng,new LatLng(location.getLatitude(), location.getLongitude()));
         int d = (int)dis;
            if (d>=0 && d<25) {//离车距离少于25米
                // This changes the BDLocation passed in, which is the same object AppLocation
                // stored, so AppLocation.location also holds the snapped coordinates.
                location.setLatitude(mCarLatLng.latitude);
                location.setLongitude(mCarLatLng.longitude);
                if (getBaiduMap().isMyLocationEnabled()){
                    getBaiduMap().setMyLocationEnabled(false);
                    L.e("关闭地位图层 "+d);
                }
            } else {//离车远了，再显示我的位置
                getBaiduMap().setMyLocationEnabled(true);
            }

        }
        // Accuracy is fixed at 0 rather than taken from the fix, and the direction comes from the
        // fix.
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(0)
                .direction(location.getDirection())
                .latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        getBaiduMap().setMyLocationData(locData);
       // 地图移动到我的位置，并放大级别为17
        if (!isFirstLoc) {
            isFirstLoc = true;
            LatLng ll = new LatLng(location.getLatitude(),
                    location.getLongitude());
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,17);
            getBaiduMap().animateMapStatus(u);
        }
        // Once per fragment, the first user fix frames the route if the stops have already
        // arrived; if they have not, it is not tried again.
        if (!isFirstLocBound){//第一次初始化定位，展示全面的覆盖物
            isFirstLocBound = true;
            if (mLineStopList!=null && mLineStopList.size()!=0){
                    setLinePoint(mLineStopList);
            }
        }
        // Shows MainActivity's location button only while isFirstLoc is true here, and the return
        // button whenever it exists; the cast assumes a MainActivity host.
        if (getActivity()!=null) {
            MainActivity mainActivity = (MainActivity) getActivity();
            if (mainActivity.iv_location != null && isFirstLoc) {
                mainActivity.iv_location.setVisibility(View.VISIBLE);
            }
            if (mainActivity.iv_return != null) {
                mainActivity.iv_return.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * 把地图范围调整到能显示起点、终点、中点和校车的位置
     *
     * @param list
     */
    private void setLinePoint(List<LineStop> list){
        // A null or empty list leaves the camera where it is.
        if (list==null || list.size()==0){
        }else {
            // LatLng takes latitude first, so wd is used as latitude and jd as longitude.
            LatLng lls = new LatLng(toDouble(list.get(0).getWd()), toDouble(list.get(0).getJd()));
            int size = list.size();
            LatLng lle = new LatLng(toDouble(list.get(size - 1).getWd()), toDouble(list.get(size - 1).getJd()));


            LatLngBounds.Builder builder = new LatLngBounds.Builder().include(lls).include(lle);
            LatLng llm =null;
            // Example: 5 stops give bounds over index 0, 4 and middle index 2. Two stops use only
            // the ends, and one stop uses the same point twice.
            if (size > 2) {//多于两个点添加中点
                int mid = size / 2;
                llm = new LatLng(toDouble(list.get(mid).getWd()), toDouble(list.get(mid).getJd()));
               builder.include(llm);
            }
            // The bus is included too, so the frame shows where the bus is relative to the route.
            if (mCarLatLng != null) {
                builder.include(mCarLatLng);
            }
            LatLngBounds latLngBounds = builder.build();
            getBaiduMap().animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(latLngBounds));
            L.e("设置起终点覆盖物");
        }
    }


    private void setLineStopMark() {
        // Does nothing until at least one list has arrived.
        if (mLineStopList == null && mLineList ==null) return;//集合为空，直接返回
        if (stopMarkerList == null) {
            stopMarkerList = new ArrayList<>();
        } else {
            // Removes the markers drawn last time so repeated calls do not stack duplicates.
            for (Marker marker : stopMarkerList) {
                if (marker!=null) {
                    marker.remove();
                }
            }
            stopMarkerList.clear();
        }
        boolean isStartGet= false;
        int size ;
        LineStop lineStop=null;
        // mLineList wins whenever it is non-null, even when empty, in which case no markers are
        // drawn.
        if (mLineList !=null){
            size = mLineList.size();
            isStartGet = true;
        }else {
            size = mLineStopList.size();
        }

        for (int i = 0; i < size; i++) {

            if (isStartGet){
                lineStop = mLineList.get(i);
            }else {
                lineStop = mLineStopList.get(i);
            }


            // Double.valueOf throws on a null or non-numeric coordinate, which ends the loop
            // partway.
            LatLng llm = new LatLng(toDouble(lineStop.getWd()), toDouble(lineStop.getJd()));
            BitmapDescriptor markerIcon = getStopsMarker();
            // First stop gets the start icon and last stop the end icon, e.g. 4 stops draw start,
            // stop, stop, end. A single stop gets the start icon because index 0 is checked first.
            if (i == 0) {//起点
                markerIcon = getBusStartMarker();
            } else if (i == size -1) {
                markerIcon = getBusEndMarker();
            }
            OverlayOptions markerStop = new MarkerOptions().position(llm).icon(markerIcon).zIndex(0);
            Marker stopMarker = (Marker) (getBaiduMap().addOverlay(markerStop));//车站点的覆盖物
            stopMarker.setTitle(lineStop.getTitle());
            stopMarkerList.add(stopMarker);
        }


    }

    /**
     * Each icon descriptor is built once on first use and recycled in onDestroy.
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

    private BitmapDescriptor getStopMarker() {
        if (mStopMarker == null) {
            mStopMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_stop_1);
        }
        return mStopMarker;
    }

    private BitmapDescriptor getStopsMarker() {
        if (mStopsMarker == null) {
            mStopsMarker = BitmapDescriptorFactory.fromResource(R.drawable.ic_bus_stop_1);
        }
        return mStopsMarker;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnFragmentInteractionListener; otherwise attaching fails with a
        // ClassCastException naming the activity.
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Double.valueOf throws NumberFormatException for non-numeric text and NullPointerException
     * for null.
     */
    private Double toDouble(String string) {
        return Double.valueOf(string);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // CustomMarker's start and pause follow this fragment's onStart and onPause.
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
        // The search object is released along with the icons.
        if (mSearch != null) {
            mSearch.destroy();
        }

        // Detaches from AppLocation and the bus so fixes and netConnect events stop reaching this
        // destroyed fragment.
        AppLocation.getInstance().cancelCallBack();
        MyApp.getBus().unregister(this);
    }



    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Three floats per point (x, y, z), rebuilt by calPolylinePoint.
     */
    float[] vertexs;

    FloatBuffer vertexBuffer;

    BaiduMap.OnMapDrawFrameCallback callback = new BaiduMap.OnMapDrawFrameCallback() {

        /**
         * 绘制地图中的覆盖物后会执行这个回调, 请在这个回调里面进行绘制
         * 自定义绘制区域, 可以和一起绘制覆盖物/自己的图形绑定, 一起移动, 做动画
         * @param gl 用于绘制的opengl库
         * @param drawingMapStatus 当前绘制使用的地图状态参数, 包含了地图的绘制的中心点, 角度, 缩放等信息
         */
        @Override
        public void onMapDrawFrame(GL10 gl, MapStatus drawingMapStatus) {
            if (getBaiduMap().getProjection() != null) {
                // 调用画点函数，其中参数说明如下：
                // gl：绘制调用
                // 0xFFFF0000：线的颜色以及透明度
                // vertexBuffer：点的buffer
                // 10：线的宽度
                // 点的个数
                // drawingMapStatus 绘制是使用的地图状态
                // 这个是用于计算三维地图上的比例尺
                calPolylinePoint(drawingMapStatus);
                // Color.argb(0xFF, 0xFF, 0, 0) is opaque red; 3 is the number of vertices drawn.
                drawPolyline(gl, Color.argb(0XFF, 0XFF, 0X00, 0X00), vertexBuffer, 10, 3, drawingMapStatus);
            }
        }
    };

    List<LatLng> latLngPolygon = new ArrayList<LatLng>();

    /**
     * 计算线在opengl 下的位置
     *
     * @param mspStatus 当前地图的状态信息
     */
    public void calPolylinePoint(MapStatus mspStatus) {

        // 添加三个示例点
        latLngPolygon.add(new LatLng(40.011421, 116.4216775));
        latLngPolygon.add(new LatLng(40.012121, 116.4216175));
        latLngPolygon.add(new LatLng(40.011021, 116.4216275));

        // 把经纬度坐标转换成opengl中能直接使用的点的坐标
        PointF[] polyPoints = new PointF[latLngPolygon.size()];
        // Three floats per point: x and y from the OpenGL projection and z set to 0.
        vertexs = new float[latLngPolygon.size() * 3];
        int i = 0;
        for (LatLng xy : latLngPolygon) {
            // Projecting with the frame's own map status keeps the line aligned with what is being
            // drawn.
            polyPoints[i] = getBaiduMap().getProjection().toOpenGLLocation(xy, mspStatus);
            vertexs[i * 3] = polyPoints[i].x;
            vertexs[i * 3 + 1] = polyPoints[i].y;
            vertexs[i * 3 + 2] = 0.0f;
            i++;
        }

        for (int j = 0; j < vertexs.length; j ++) {
            L.d("vertexs[" + j + "]: " + vertexs[j]);
        }

        // Rebuilt each call so the buffer matches the latest projected vertexs.
        vertexBuffer = makeFloatBuffer(vertexs);
    }

    private FloatBuffer makeFloatBuffer(float[] arr) {
        // 4 bytes per float, so 9 floats need 36 bytes; GL reads from a direct buffer in native
        // byte order.
        ByteBuffer bb = ByteBuffer.allocateDirect(arr.length * 4);
        bb.order(ByteOrder.nativeOrder());
        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(arr);
        // Rewinding to 0 makes GL read from the first vertex.
        fb.position(0);
        return fb;
    }

    private void drawPolyline(GL10 gl, int color, FloatBuffer lineVertexBuffer,
                              float lineWidth, int pointSize, MapStatus drawingMapStatus) {
        gl.glEnable(GL10.GL_BLEND);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // Standard alpha blending, so the color's alpha controls transparency.
        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // 设置线的颜色以及透明度
        float colorA = (float) (0xFF & (color >> 24)) / 0xFF;
        float colorR = (float) (0xFF & (color >> 16)) / 0xFF;
        float colorG = (float) (0xFF & (color >> 8)) / 0xFF;
        float colorB = (float) (0xFF & (color)) / 0xFF;

        // 根据点阵画线
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, lineVertexBuffer);
        // 设置线的颜色
        gl.glColor4f(colorR, colorG, colorB, colorA);
        // 设置线的宽度
        gl.glLineWidth(lineWidth);
        // 画折线
        gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, pointSize);

        // Blending and the vertex array are turned off again so the map's own drawing state is
        // left as it was found.
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
    }


}
