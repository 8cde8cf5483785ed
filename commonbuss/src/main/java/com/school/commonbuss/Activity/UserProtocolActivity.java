/*
 * Shows the software license and service agreement screen by inflating its layout and setting the
 * toolbar title through BaseActivity's helper, which also adds the up arrow that closes it.
 */
package com.school.commonbuss.Activity;

import android.os.Bundle;

import com.school.commonbuss.Base.BaseActivity;
import com.school.commonbuss.R;

/**
 * 软件许可及服务协议
 */
public class UserProtocolActivity extends BaseActivity {

    /**
     * Calls setContentView before setActionBarTitle because the title helper looks up the toolbar
     * in the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        setActionBarTitle(getString(R.string.user_protocol));
    }
}
