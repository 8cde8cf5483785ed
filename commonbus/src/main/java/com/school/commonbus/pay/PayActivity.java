/*
 * Shows the reminder service screen, which only says the service is not open. RESULT_CANCELED is
 * set during creation, so a caller sees a cancel whichever way the screen closes, and the back
 * button just finishes it.
 */
package com.school.commonbus.pay;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.school.commonbus.Base.BaseActivity;
import com.school.commonbus.R;

/**
 * 到站提醒服务的开通界面。这里没有支付服务，不能付款，
 * 只说明服务未开通，并以 RESULT_CANCELED 返回
 */
public class PayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setActionBarTitle(getString(R.string.remind_service));
        ViewUtils.inject(this);
        setResult(RESULT_CANCELED);
    }

    @OnClick(R.id.btn_back)
    public void click(View view) {
        finish();
    }
}
