/*
 * Main map screen that lets a parent follow a school bus. While the screen is resumed, mHandler
 * polls the bus position every 5 seconds, and the shared listener moves the car marker in
 * CarMapFragment and updates the tip text and the stop popup. Every eighth tick it also uploads
 * the parent's own location. isUpSelfPositionSuccess goes from -1 to 0 once that upload succeeds,
 * then to 1 once the bus has departed and the arrival-time request is sent; a failed request sets
 * it back to 0. The drawer menu, toolbar buttons, logout, the Wi-Fi-only upgrade check and the
 * location client started in onStart and stopped in onStop surround this loop.
 */
package com.school.commonbus.Activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.school.commonbus.App.AppLocation;
import com.school.commonbus.App.GlobalInfo;
import com.school.commonbus.App.MyApp;
import com.school.commonbus.App.URL;
import com.school.commonbus.Base.BaseActivity;
import com.school.commonbus.Bean.BusLoc;
import com.school.commonbus.Bean.UserInfo;
import com.school.commonbus.Bean.VersionBean;
import com.school.commonbus.Fragment.CarMapFragment;
import com.school.commonbus.Iml.NetWorkIml;
import com.school.commonbus.R;
import com.school.commonbus.Utils.CommonUtils;
import com.school.commonbus.Utils.Dao;
import com.school.commonbus.Utils.HttpHelper;
import com.school.commonbus.Utils.JsonUtils;
import com.school.commonbus.Utils.L;
import com.school.commonbus.Utils.NetUtils;
import com.school.commonbus.View.NetWortTipPopup;
import com.school.commonbus.View.TypePopup;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

/**
 * 地图首页
 */

public class MainActivity extends BaseActivity implements NetWorkIml,CarMapFragment.OnFragmentInteractionListener {
    @ViewInject(R.id.drawer_layout)
    private DrawerLayout mDrawerLayout;
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.navigationView)
    private NavigationView mNavigationView;
    /**
     * Request code for UserInfoActivity; onActivityResult checks for it before reloading the name
     * and icon.
     */
    private static int code_user_info = 100;
    //图标
    @ViewInject(R.id.icon)
    private ImageView mIcon;
    @ViewInject(R.id.userName)
    private TextView mUserName;
    @ViewInject(R.id.tip)
    private TextView tip;
    @ViewInject(R.id.iv_location)
    public ImageView iv_location;
    @ViewInject(R.id.iv_return)
    public ImageView iv_return;
    @ViewInject(R.id.iv_car)
    public ImageView iv_car;
    @ViewInject(R.id.layout_fly_stop)
    private RelativeLayout layout_fly_stop;
    @ViewInject(R.id.layout_time)
    private RelativeLayout layout_time;
    @ViewInject(R.id.iv_tran)
    private ImageView iv_tran;
    @ViewInject(R.id.distance)
    private TextView mDistance;
    @ViewInject(R.id.duration)
    private TextView mDuration;
    @ViewInject(R.id.iv_refurbish)
    private ImageView iv_refurbish;
    private TypePopup mTypePopup;
    //需要加载的Fraggment集合
    private String[] fraName = {"map", "line"};
    /**
     * Either created in initFragment or found again by its tag after a restore; set to null in
     * onDestroy, which is why every use below checks it for null first.
     */
    private CarMapFragment mMapFragment;  //地图界面
    HttpHelper helperPosition;
    private HttpHelper httpHelper;
    private HttpHelper httpCarHelper;
    /**
     * Shared callback for every bus-position poll started by startNetWork. It parses the reply,
     * moves the car marker, refreshes the tip and popup, and drives the arrival-time state held in
     * isUpSelfPositionSuccess.
     */
    private HttpHelper.CallBackListener listener = new HttpHelper.CallBackListener() {
        @Override
        public void onSuccess(String info) {
            L.e(info);
            try {
                mBusLoc = JsonUtils.fromJson(info, BusLoc.class);
                // The bus is only updated for a parsed reply with status "ok". Any other reply
                // sets isNeedGetLine, so the route is fetched again on the next good reply.
                if (mBusLoc != null &&"ok".equals(mBusLoc.getStatus())) {
                    BDLocation bd = new BDLocation();
                    // Double.valueOf throws on a null or non-numeric jd or wd. The catch below
                    // then skips the rest of this update, including setting isShowDialog.
                    bd.setLongitude(Double.valueOf(mBusLoc.getJd()));
                    bd.setLatitude(Double.valueOf(mBusLoc.getWd()));
                    if(mMapFragment!=null){
                        mMapFragment.setCarPoint(bd);
                        // One route fetch per stretch of failed replies: the flag is cleared
                        // before getLineFromNet runs, so later polls don't fetch again until a
                        // failed reply sets it.
                        if(mMapFragment.isNeedGetLine){
                            mMapFragment.isNeedGetLine = false;
                            mMapFragment.getLineFromNet();
                        }
                    }
                    setCarTip();
                    L.e("isUpSelfPositionSuccess = "+isUpSelfPositionSuccess+"-"+"yes".equals(mBusLoc.getGoCar()));
                    // Arrival time is requested only once per upload cycle. State 0 means the
                    // position was uploaded; moving to 1 here blocks repeat requests until a
                    // failed request resets it to 0.
                    if(isUpSelfPositionSuccess == 0&&"yes".equals(mBusLoc.getGoCar())){
                        //自己的位置已上传，并且车辆已发车，则获取车辆到自己位置的时间
                        isUpSelfPositionSuccess = 1;
                        getCarTimeToSelf();
                    }else if (!"yes".equals(mBusLoc.getGoCar())){
                        //车辆未发车   显示提示，隐藏车辆到家长位置的时间
                        if(tip.getVisibility()!=View.VISIBLE){
                            tip.setVisibility(View.VISIBLE);
                        }
                        if(layout_time.getVisibility()!= View.GONE){
                            layout_time.setVisibility(View.GONE);
                        }
                    }
                }else {
                    if(mMapFragment!=null)
                        mMapFragment.isNeedGetLine = true;
                }
                // After the first reply, success or failure, startNetWork passes false as the
                // fifth argument of HttpHelper.start. Only the polls made before the first reply
                // pass true there.
                isShowDialog = true;
            } catch (Exception e) {
                e.printStackTrace();
                L.e("error"+e.toString());
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            isShowDialog = true;
        }
    };
    private BusLoc mBusLoc;
    /**
     * Given to TypePopup only when the popup is first created.
     */
    String mTipStr = "站点模式";
    /**
     * True once the route has been re-fetched for the current departure. setCarTip resets it while
     * the bus is not running, so each new departure re-fetches the route exactly once.
     */
    boolean isRightLine = false;
    private boolean isShowDialog = false;
    private NetWortTipPopup netWortTipPopup;

    //-----------------------------------消息处理-----------------------------------
    public static boolean isForeground = false;
    /**
     * Registered in onCreate through registerMessageReceiver and unregistered in onDestroy.
     */
    private MessageReceiver mMessageReceiver;
    public static final String MESSAGE_RECEIVED_ACTION = "com.school.bus.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Matches only intents whose action equals MESSAGE_RECEIVED_ACTION, the one action added to
     * its filter.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
            }
        }
    }
//-----------------------------------消息处理-----------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fills the @ViewInject fields and binds the @OnClick handler. It must run after
        // setContentView and before initView, which uses mToolbar and mNavigationView.
        ViewUtils.inject(this);
        initFragment(savedInstanceState);
        initView();
        registerMessageReceiver();
        L.e(JPushInterface.getRegistrationID(this));
        // The upgrade check runs only on Wi-Fi, once per creation.
        if(NetUtils.isWifi(this)){
            upGrade();
        }
        // Subscribes Otto(Message) to the app bus; onDestroy unregisters it so the bus keeps no
        // reference to a destroyed activity.
        MyApp.getBus().register(this);
        L.e("友盟设备标识符-------"+ CommonUtils.getDeviceInfo(this));
    }
    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        // Re-arms the polling loop; the message sent below fires one poll at once, and each poll
        // schedules the next.
        isRun = true;
        // 避免暂停前未执行的轮询消息与新的轮询同时运行
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(0);
    }
    @Override
    protected void onPause() {
        isForeground = false;
        // The poll already queued still runs, but handleMessage does nothing when isRun is false
        // and schedules no follow-up, so the loop ends there.
        isRun = false;
        super.onPause();
    }

    /**
     * 初始化Fragment
     */
    private void initFragment(Bundle savedInstanceState) {

        // On a fresh start the map fragment is added under tag fraName[0] ("map"). After a restore
        // the system has already re-added it, so it is looked up by that same tag to avoid adding
        // a second copy.
        if (savedInstanceState == null) {
            //当前该Activity 不由系统保存先有的Fragment  所以需要手动加载
            mMapFragment = CarMapFragment.newInstance();
            getFragmentManager().beginTransaction().add(R.id.frameLayout, mMapFragment, fraName[0]).commit();
        } else {
            //系统自动保存了Fragment 那么先通过tag 获取之前保存的Fragment
            mMapFragment = (CarMapFragment) getFragmentManager().findFragmentByTag(fraName[0]);
        }
    }

    private void initView() {
        // The toolbar's home button shows the menu icon; onOptionsItemSelected turns a tap on it
        // into opening the drawer.
        setSupportActionBar(mToolbar);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_menu);
            ab.setDisplayHomeAsUpEnabled(true);
        }
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_messages:
                        openActivity(MessageActivity.class);
                        break;
                    case R.id.action_leave:
                        // If the stored user is missing or reading it throws, the exception path
                        // sends the user to login, the same as being logged out.
                        try {
                            if (GlobalInfo.getUserInfo(MainActivity.this).isLogin())
                                openActivity(LeaveIndexActivity.class);
                            else
                                openActivity(LoginActivity.class);
                        } catch (Exception e) {
                            openActivity(LoginActivity.class);
                        }
                        break;
                    case R.id.action_settings:
                        openActivity(SettingActivity.class);
                        break;
                    case R.id.action_about:
                        openActivity(AboutActivity.class);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // The name and avatar come from the stored user. Any failure is caught, and the layout's
        // default views are left as they are.
        try {
            UserInfo userInfo = GlobalInfo.getUserInfo(getApplicationContext());
            //加载图标和名字
            String icon = userInfo.getIcon();
            // Skips both an empty value and the literal text "null", which would otherwise be
            // handed to Picasso as a URL.
            if (!TextUtils.isEmpty(icon) && !"null".equals(icon)) {
                Picasso.with(this).load(icon).placeholder(R.mipmap.ic_launcher).error(R.drawable.ic_user_icon_not_network).into(mIcon);
            }
            String name = userInfo.getUsername();
            if (!TextUtils.isEmpty(name)) {
                mUserName.setText(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
            L.e("错误");
        }
    }

    /**
     * One handler for all eight bound views. Each map button calls into the fragment, then hides
     * itself until the fragment's map state shows it again.
     */
    @OnClick({R.id.bt_logout,R.id.layout_user, R.id.iv_tran, R.id.iv_car, R.id.iv_location, R.id.iv_return, R.id.layout_fly_stop,R.id.iv_refurbish})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_location://回到自己的位置
                if (mMapFragment != null) {
                    mMapFragment.backMyLocation();
                    iv_location.setVisibility(View.INVISIBLE);
                    // Going back to one's own position leaves car-tracking mode (flag 1) for line
                    // mode (flag 0), and the return button's icon is reset to match.
                    if(mMapFragment.mMapCarFlag==1){//地图模式由车辆模式变成线路模式
                        mMapFragment.mMapCarFlag=0;
                        iv_return.setBackgroundResource(R.drawable.ic_bus_location);
                    }
                }
                break;
            case R.id.iv_return://回到还原
                if (mMapFragment != null) {
                    mMapFragment.backMapLineOriginal();
                    //判断 当前地图所处的位置 是线路位置模式还是车辆追踪模式 然还原成相应的模式
                    if (mMapFragment.mMapCarFlag == 0) {
                        iv_return.setBackgroundResource(R.drawable.ic_bus_location);
                    } else {
                        iv_return.setBackgroundResource(R.drawable.ic_map_return);
                    }
                    iv_return.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.iv_car://回到车辆位置
                if (mMapFragment != null) {
                    mMapFragment.backCarLocation();
                    iv_car.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.iv_tran://设置实时路况 并改变状态
                if (mMapFragment != null) {
                    // setRoadStatus toggles the traffic layer and returns the new state, which is
                    // shown as the button's selected state.
                    boolean isTraffic = mMapFragment.setRoadStatus();
                    iv_tran.setSelected(isTraffic);
                }
                break;
            case R.id.layout_fly_stop:
                // The popup is created on the first tap and reused afterwards, so mTipStr is read
                // only once.
                if (mTypePopup == null)
                    mTypePopup = new TypePopup(this, mTipStr);
                try {
                    if (mBusLoc != null) {
                        if (mBusLoc.getPos() != null) {
                            try {
                                // The server's stop position counts from 1, and the step view
                                // counts from 0: a pos of "3" selects step 2. A value that is not
                                // a number leaves the step unchanged.
                                mTypePopup.setStepView(Integer.valueOf(mBusLoc.getPos()) - 1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if(mMapFragment!=null){
                        // The full line list is used when present; otherwise the stop list is
                        // shown.
                        if(mMapFragment.mLineList!=null){
                            mTypePopup.setDataList(mMapFragment.mLineList);
                        }else{
                            mTypePopup.setDataList(mMapFragment.mLineStopList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Drops below the toolbar, with a vertical offset of 100 pixels.
                mTypePopup.showAsDropDown(mToolbar, 0, 100);
                break;
            case R.id.iv_refurbish:
                // The spin runs until either callback in getCarTimeToSelf clears it. This request
                // is sent whatever state isUpSelfPositionSuccess is in.
                Animation refurbishAnimation = AnimationUtils.loadAnimation(this,R.anim.rotate_refush);
                refurbishAnimation.setInterpolator(new LinearInterpolator());
                iv_refurbish.startAnimation(refurbishAnimation);
                getCarTimeToSelf();
                break;
            case R.id.layout_user:
                Intent i = new Intent(this,UserInfoActivity.class);
                startActivityForResult(i,code_user_info);
                break;
            case R.id.bt_logout:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(R.string.tip).setMessage(R.string.exit_login);
                alertDialog.setNegativeButton(R.string.hint_cancel, null);
                // The server-side logout runs only after the user confirms; cancel just closes the
                // dialog.
                alertDialog.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
                alertDialog.show();
            break;
        }
    }
    /**
     * Marks the stored user as logged out. If that update fails, the record is deleted instead, so
     * the next launch won't treat the user as logged in. Then login opens and every tracked
     * activity is finished; any other exception is only printed.
     */
    private void exit(){
        try {
            UserInfo userInfo = GlobalInfo.getUserInfo(getApplicationContext());
            userInfo.setIsLogin(false);
            try {
                Dao.getInstance(getApplicationContext()).update(userInfo);
            } catch (DbException e) {
                Dao.getInstance(getApplicationContext()).delete(userInfo);
                e.printStackTrace();
            }
            startActivity(new Intent(getApplicationContext(),LoginActivity.class));
            MyApp.finishAllActivity();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        // The home button opens the drawer; other items go to the default handling.
        if (item.getItemId() == android.R.id.home) {
            mDrawerLayout.openDrawer(Gravity.START);
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Location updates run only between onStart and onStop, through the shared client in
        // AppLocation. The isStarted check avoids starting it twice.
        LocationClient mLocClient = AppLocation.getInstance().mLocClient;
        if (mLocClient != null && !mLocClient.isStarted()) {
            mLocClient.start();// 开启定位请求
        }
    }
    @Override
    protected void onDestroy() {
        // The fragment reference is cleared first, so network callbacks that arrive later find it
        // null and skip map updates.
        mMapFragment = null;
        unregisterReceiver(mMessageReceiver);
        MyApp.getBus().unregister(this);
        super.onDestroy();
    }
    @Override
    protected void onStop() {
        super.onStop();
        LocationClient mLocClient = AppLocation.getInstance().mLocClient;
        if (mLocClient != null && mLocClient.isStarted()) {
            mLocClient.stop();// 关闭定位请求
        }
    }

    /**
     * Called on each handler tick. One HttpHelper is reused for every poll, and the student number
     * is read fresh from the stored user each time.
     */
    @Override
    public void startNetWork() {
        //获取车辆位置
        if (httpHelper == null)
            httpHelper = new HttpHelper(this);
        RequestParams params = new RequestParams();
        String no = GlobalInfo.getUserInfo(this).getSchoolno();
        params.addBodyParameter("student", no);
        L.e(URL.position + "?student=" + no);
        httpHelper.start(HttpRequest.HttpMethod.POST, URL.position, params,null, !isShowDialog, listener);
    }
    /**
     * Sent from the poll listener once the bus has departed after an upload, and from the refresh
     * button. The parent and car numbers come from the stored user.
     */
    private void getCarTimeToSelf(){
        if (httpCarHelper == null)
            httpCarHelper = new HttpHelper(this);
        RequestParams params = new RequestParams();
        String no = GlobalInfo.getUserInfo(this).getSchoolno();
        String carNo = GlobalInfo.getUserInfo(this).getCarno();
        params.addBodyParameter("parentNo", no);
        params.addBodyParameter("cp", carNo);
        L.e(URL.carTimeToSelf + "?parentNo=" + no+"&cp="+carNo);
        httpCarHelper.start(HttpRequest.HttpMethod.POST, URL.carTimeToSelf, params,null, false, new HttpHelper.CallBackListener() {
            @Override
            public void onSuccess(String info) {
                L.e(info);
                // Fills in the distance and duration, or falls back to the tip text, depending on
                // the reply's status.
                setCarDistanceDurationTip(info);
                if(iv_refurbish!=null)
                    iv_refurbish.clearAnimation();
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Going back to state 0 lets the next poll that sees a departed bus try the
                // arrival-time request again.
                isUpSelfPositionSuccess=0;
                if(iv_refurbish!=null)
                    iv_refurbish.clearAnimation();
            }
        });

    }
    /**
     * Asks the server about app type "3". A dialog appears only when it answers "yes" and its
     * version code is higher than the installed one.
     */
    private void upGrade() {
        HttpHelper helper = new HttpHelper(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "3");
        L.e(URL.upGrade + "?type=3");
        helper.start(HttpRequest.HttpMethod.POST, URL.upGrade, params, null, false, new HttpHelper.CallBackListener() {
            @Override
            public void onSuccess(String info) {
                L.e(info);
                final VersionBean versionBean = JsonUtils.fromJson(info, VersionBean.class);
                int localVersionCode = CommonUtils.getVersionCode(MainActivity.this);

                // Stays 0 when the code can't be parsed, including when versionBean is null and
                // the call throws. Then no installed non-negative version counts as older, and no
                // dialog appears.
                int netVersionCode =0;
                try{
                    netVersionCode= Integer.valueOf(versionBean.getVersionCode());
                }catch (Exception e){
                    e.printStackTrace();
                }
                if (versionBean != null) {
                    if (TextUtils.equals("yes", versionBean.getStatus())) {
                        //有升级
                        if (localVersionCode < netVersionCode) {
                            final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            View viewCoo = LayoutInflater.from(MainActivity.this).inflate(R.layout.layout_upgrade, null);
                            TextView message = (TextView) viewCoo.findViewById(R.id.message);
                            message.setText(versionBean.getMessage());
                            builder.setView(viewCoo);
                            // The dialog can't be dismissed with back or outside taps. Cancel
                            // closes it only when isForce is "no", so a forced upgrade keeps it
                            // open.
                            builder.setCancelable(false);
                            final AlertDialog dialogBuilder = builder.create();
                            viewCoo.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (dialogBuilder != null&&TextUtils.equals("no", versionBean.getIsForce())) {
                                        dialogBuilder.dismiss();
                                    }
                                }
                            });
                            viewCoo.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Uri uri = Uri.parse(versionBean.getUrl());
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    // Opens the download URL in whatever app handles the view
                                    // intent, as a new task.
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }
                            });
                            dialogBuilder.show();
                        }

                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    /**
     * 接收OTTO消息
     *
     * @param msg
     */
    @Subscribe
    public void Otto(Message msg) {
        //正常接收
        if (msg.what == 0) {
        }
    }


    /**
     * The polling loop: every 5 seconds while isRun is true, it polls the bus position and every
     * eighth tick uploads the parent's location.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isRun) {
                startNetWork();
                mUpCount++;
                // mUpCount starts at -1, so the first upload happens on the ninth tick (about 40 s
                // after the first poll) and then every eighth. The count is not reset on resume.
                if(mUpCount >= 8) {
                    mUpCount = 0;
                    try {
                        upMyPosition();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The next tick is scheduled only from inside the isRun branch, so exactly one
                // chain of messages exists at a time.
                sendEmptyMessageDelayed(0, 5 * 1000);
            }
        }
    };
    private boolean isRun = true;
    private int mUpCount = -1;

    /**
     * Makes the stop button tappable once any position has arrived, and switches the tip between
     * "not departed" and stop mode.
     */
    private void setCarTip(){
        if (mBusLoc != null)
        {
            layout_fly_stop.setClickable(true);
            if (!"yes".equals(mBusLoc.getGoCar()))//判断车辆是否发车 没有发车 则需要提示车辆未发车
            {
                tip.setText(R.string.tip_car_not_run);
                isRightLine = false;
                // -2 marks "not departed". The try below still runs, so a position that parses as
                // a number replaces it straight away.
                setTypePopupPos(-2);
            } else {
                tip.setText(R.string.stop_mode);//站点模式提示
                if(!isRightLine &&mMapFragment!=null){
                    isRightLine = true;
                    L.e("车辆发车了，重新获取路线信息");
                    mMapFragment.getLineFromNet();
                }
            }
            try {
                // Again from 1-based to 0-based: a pos of "1" becomes step 0.
                int pos = Integer.valueOf(mBusLoc.getPos()) - 1;
                setTypePopupPos(pos);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a reply with status "ok" shows the time panel, with the server's distance and duration;
     * any other reply hides it and shows the tip again. Nothing happens before the first bus
     * position arrives.
     */
    private void setCarDistanceDurationTip(String info){
        if (mBusLoc != null) {
            boolean isShowTimeTip = false;
            String status = JsonUtils.getJsonString(info,"status");
            if("ok".equals(status)){
                isShowTimeTip = true;
                Toast(JsonUtils.getJsonString(info,"msg"));
                mDistance.setText(JsonUtils.getJsonString(info,"distance"));
                mDuration.setText(JsonUtils.getJsonString(info,"duration"));
            }
            layout_time.setVisibility(isShowTimeTip?View.VISIBLE:View.GONE);
            tip.setVisibility(!isShowTimeTip?View.VISIBLE:View.GONE);
        }
    }

    /**
     * 设置站点位置
     * @param pos 站点的位置
     */
    private void setTypePopupPos(int pos) {
        // Changes the popup only while it is showing and its step differs, then refreshes the list
        // so the marked stop moves.
        if (mTypePopup != null && mTypePopup.isShowing()){
            if(mTypePopup.getStepView()!=pos){
                mTypePopup.setStepView(pos);
                L.e("站点位置不一样了，重新设置");
                if(mTypePopup.getAdapter()!=null)
                    mTypePopup.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * 上传自己的位置信息
     */
    int isUpSelfPositionSuccess = -1;//-1初始化无状态，0位置已上传待获取车辆时间 1已获取车辆时间
    /**
     * Sends the parent's latest coordinates from the static AppLocation.location; the latitude
     * goes in parentWd and the longitude in parentJd.
     */
    public void upMyPosition() {
        if (helperPosition == null)
            helperPosition = new HttpHelper(getApplicationContext());
        RequestParams params = new RequestParams();
        String no = GlobalInfo.getUserInfo(this).getSchoolno();
        params.addBodyParameter("parentNo", no);
        params.addBodyParameter("parentWd", "" + AppLocation.location.getLatitude());
        params.addBodyParameter("parentJd", "" + AppLocation.location.getLongitude());
        L.e(URL.upPosition + "?parentNo=" + no + "&parentWd=" + AppLocation.location.getLatitude() + "&parentJd=" + AppLocation.location.getLongitude());
        helperPosition.start(HttpRequest.HttpMethod.POST, URL.upPosition, params, null, false, positionCallBack);
    }

    private HttpHelper.CallBackListener positionCallBack = new HttpHelper.CallBackListener() {
        @Override
        public void onSuccess(String info) {
            L.e(info);
            // A successful upload never moves the state back from 1, so a time request that
            // already went out is not repeated.
            if(isUpSelfPositionSuccess!=1)
                isUpSelfPositionSuccess = 0;

        }

        @Override
        public void onFailure(HttpException e, String s) {

        }
    };


    /**
     * A logged-in user is logged out on the server first, and the local exit follows only an "ok"
     * status; any other status shows a toast. A user who is not logged in exits locally at once. A
     * network failure leaves the user where they are.
     */
    private void logout(){
        HttpHelper helper = new HttpHelper(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "1");
        UserInfo userInfo = GlobalInfo.getUserInfo(this);
        if(userInfo!=null&&userInfo.isLogin()) {
            params.addBodyParameter("student", userInfo.getSchoolno());
            helper.start(HttpRequest.HttpMethod.POST, URL.logout, params, null, true, new HttpHelper.CallBackListener() {
                @Override
                public void onSuccess(String info) {
                    L.e(info);
                    String status = JsonUtils.getJsonString(info,"status");
                    if("ok".equals(status)){
                        exit();
                    }else {
                        Toast(getString(R.string.exit_fail));
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {

                }
            });
        }else {
            exit();
        }
    }
    /**
     * With isWantShow false, the popup is dismissed if it exists and never created. With true, it
     * is created on first use, given its texts and button handler, then shown at the bottom of the
     * screen.
     */
    private void showNetWortRefresh(String tv_tip,String bt_tip,boolean isWantShow){
        if(netWortTipPopup==null){
            if(!isWantShow)
                return;
            netWortTipPopup = new NetWortTipPopup(this);
        }else {
            if(!isWantShow){
                try {
                    netWortTipPopup.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
        }
        try {
            netWortTipPopup.setText(tv_tip, bt_tip);
            netWortTipPopup.setClickResultListener(new NetWortTipPopup.ClickResultListener() {
                @Override
                public void result(String name) {
                    // The tapped button is identified by its label: the settings label opens the
                    // network settings, and the refresh label shows a toast.
                    if (getString(R.string.setting).equals(name)) {
                        NetUtils.openSetting(MainActivity.this);
                    } else if (getString(R.string.refurbish).equals(name)) {
                        Toast("");
                    }
                }
            });
            netWortTipPopup.showAtLocation(layout_fly_stop, Gravity.BOTTOM, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the user screen reloads the name and avatar, and only for a
        // logged-in user; empty values keep what is on screen.
        if(resultCode == RESULT_OK){
            if(requestCode==code_user_info){
                if(GlobalInfo.getUserInfo(this).isLogin()){
                    String name = GlobalInfo.getUserInfo(this).getUsername();
                    if (!TextUtils.isEmpty(name)) {
                        mUserName.setText(name);
                    }
                    String icon = GlobalInfo.getUserInfo(this).getIcon();
                    if (!TextUtils.isEmpty(icon)) {
                        Picasso.with(this).load(icon).placeholder(R.mipmap.ic_launcher).error(R.drawable.ic_user_icon_not_network).into(mIcon);
                    }
                }
                L.e("从个人中心返回");
            }
        }
    }

    /**
     * 注册推送消息接收器
     */
    public void registerMessageReceiver() {
        // Dynamic registration at the highest filter priority, for the single action
        // MESSAGE_RECEIVED_ACTION.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event is handled, so holding back doesn't stack dialogs. An open
        // drawer is closed first; otherwise the user is asked to confirm before the app exits.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mDrawerLayout != null && (mDrawerLayout.isDrawerOpen(Gravity.START) || mDrawerLayout.isDrawerOpen(Gravity.END))) {
                mDrawerLayout.closeDrawers();
                return true;
            } else {
                new AlertDialog.Builder(this).setNegativeButton(R.string.hint_cancel,null).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog, int which) {
                        MobclickAgent.onKillProcess(MainActivity.this);
                        MyApp.getInstance().exit();
                    }
                }).setTitle(R.string.tip).setMessage(R.string.would_exit_app).show();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
