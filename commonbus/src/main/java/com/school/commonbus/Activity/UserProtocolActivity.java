/*
 * Shows the static licence and service agreement layout under a fixed toolbar title, and does
 * nothing else.
 */
package com.school.commonbus.Activity;

import android.os.Bundle;

import com.school.commonbus.Base.BaseActivity;
import com.school.commonbus.R;

/**
 * 软件许可及服务协议，从登录界面打开
 */
public class UserProtocolActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        setActionBarTitle("《班车通软件许可及服务协议》");
    }
}
