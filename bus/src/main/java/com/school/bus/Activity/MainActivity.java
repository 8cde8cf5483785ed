package com.school.bus.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.school.bus.App.GlobalInfo;
import com.school.bus.App.MyApp;
import com.school.bus.App.URL;
import com.school.bus.Base.BaseActivity;
import com.school.bus.Bean.BusLoc;
import com.school.bus.Bean.UserInfo;
import com.school.bus.Fragment.CarMapFragment;
import com.school.bus.Iml.NetWorkIml;
import com.school.bus.R;
import com.school.bus.Utils.HttpHelper;
import com.school.bus.Utils.JsonUtils;
import com.school.bus.Utils.L;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

/**
 * 地图首页
 */

public class MainActivity extends BaseActivity implements NetWorkIml, CarMapFragment.OnFragmentInteractionListener {
    @ViewInject(R.id.toolbar)
    private Toolbar mToolbar;
    private static int code_user_info = 100;
    //图标
    @ViewInject(R.id.icon)
    private ImageView mIcon;
    @ViewInject(R.id.userName)
    private TextView mUserName;
    @ViewInject(R.id.iv_location)
    public ImageView iv_location;
    @ViewInject(R.id.iv_return)
    public ImageView iv_return;
    @ViewInject(R.id.iv_car)
    public ImageView iv_car;
    private CarMapFragment mMapFragment;  //地图界面
    private HttpHelper httpHelper;
    private HttpHelper.CallBackListener listener = new HttpHelper.CallBackListener() {
        @Override
        public void onSuccess(String info) {
            L.e(info);
            try {
                BusLoc mBusLoc = JsonUtils.fromJson(info, BusLoc.class);
                if (mBusLoc != null && "ok".equals(mBusLoc.getStatus())) {
                    BDLocation bd = new BDLocation();
                    bd.setLongitude(Double.valueOf(mBusLoc.getJd()));
                    bd.setLatitude(Double.valueOf(mBusLoc.getWd()));
                    if (mMapFragment != null) {
                        mMapFragment.setCarPoint(bd);
                        if (mMapFragment.isNeedGetLine) {
                            mMapFragment.isNeedGetLine = false;
                            mMapFragment.getLineFromNet();
                        }
                    }
                } else {
                    if (mMapFragment != null)
                        mMapFragment.isNeedGetLine = true;
                }
                isShowDialog = true;
            } catch (Exception e) {
                e.printStackTrace();
                L.e("error" + e.toString());
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            isShowDialog = true;
        }
    };
    private boolean isShowDialog = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewUtils.inject(this);
        initFragment(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isRun = true;
        // 避免暂停前未执行的轮询消息与新的轮询同时运行
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        isRun = false;
        super.onPause();
    }

    /**
     * 初始化Fragment
     */
    private void initFragment(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            mMapFragment = CarMapFragment.newInstance();
            getFragmentManager().beginTransaction().add(R.id.frameLayout, mMapFragment, "map").commit();
        } else {
            //系统自动保存了Fragment 那么先通过tag 获取之前保存的Fragment
            mMapFragment = (CarMapFragment) getFragmentManager().findFragmentByTag("map");
        }
    }

    private void initView() {
        setSupportActionBar(mToolbar);
        setUserView();
    }

    /**
     * 加载头像和名字
     */
    private void setUserView() {
        try {
            UserInfo userInfo = GlobalInfo.getUserInfo(getApplicationContext());
            String icon = userInfo.getIcon();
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

    @OnClick({R.id.iv_car, R.id.iv_location, R.id.iv_return})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.iv_location://回到自己的位置
                if (mMapFragment != null) {
                    mMapFragment.backMyLocation();
                    iv_location.setVisibility(View.INVISIBLE);
                    if (mMapFragment.mMapCarFlag == 1) {//地图模式由车辆模式变成线路模式
                        mMapFragment.mMapCarFlag = 0;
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
                }
                break;
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_user:
                startActivityForResult(new Intent(this, UserInfoActivity.class), code_user_info);
                break;
            case R.id.action_messages:
                openActivity(MessageActivity.class);
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        mMapFragment = null;
        super.onDestroy();
    }

    @Override
    public void startNetWork() {
        //获取车辆位置
        if (httpHelper == null)
            httpHelper = new HttpHelper(this);
        RequestParams params = new RequestParams();
        String no = GlobalInfo.getUserInfo(this).getSchoolno();
        params.addBodyParameter("student", no);
        L.e(URL.position + "?student=" + no);
        httpHelper.start(HttpRequest.HttpMethod.POST, URL.position, params, null, !isShowDialog, listener);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isRun) {
                startNetWork();
                sendEmptyMessageDelayed(0, 5 * 1000);
            }
        }
    };
    private boolean isRun = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == code_user_info) {
            if (GlobalInfo.getUserInfo(this).isLogin()) {
                setUserView();
            }
            L.e("从个人中心返回");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            new AlertDialog.Builder(this).setNegativeButton(R.string.hint_cancel, null).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    MobclickAgent.onKillProcess(MainActivity.this);
                    MyApp.getInstance().exit();
                }
            }).setTitle(R.string.tip).setMessage(R.string.would_exit_app).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
