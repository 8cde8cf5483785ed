package com.school.bus.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.school.bus.App.GlobalInfo;
import com.school.bus.Base.BaseActivity;
import com.school.bus.Bean.UserInfo;
import com.school.bus.R;
import com.school.bus.Utils.L;

public class SplashActivity extends BaseActivity {
    boolean isLogin = false;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            openActivity(isLogin ? MainActivity.class : LoginActivity.class);
            finish();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        UserInfo info = GlobalInfo.getUserInfo(getApplicationContext());
        if (null != info && info.isLogin() && !TextUtils.isEmpty(info.getSchoolno())) {
            isLogin = true;
            L.e(info.isLogin() + "-" + info.getSchoolno());
        } else if (null != info && !info.isLogin()) {
            L.e("用户已退出登录了-" + info.getSchoolno());
        }
        GlobalInfo.initData();

        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
