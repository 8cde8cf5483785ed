package com.school.commonbuss.Activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.school.commonbuss.App.GlobalInfo;
import com.school.commonbuss.Base.BaseActivity;
import com.school.commonbuss.Bean.UserInfo;
import com.school.commonbuss.R;
import com.school.commonbuss.Utils.L;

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
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }
}
