/*
 * Shows the settings screen with a notification switch, a payment switch and a password row.
 * Flipping the notification switch stores the new value in shared preferences and in
 * GlobalInfo.isJPushNotify. Tapping the payment switch sends a POST through a lazily created
 * HttpHelper. Any successful response opens PayActivity for a result, while a failed request flips
 * the switch back. The up/home menu item closes the screen.
 */
package com.school.commonbus.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.school.commonbus.App.CommonConfig;
import com.school.commonbus.App.GlobalInfo;
import com.school.commonbus.App.URL;
import com.school.commonbus.Base.BaseActivity;
import com.school.commonbus.Iml.NetWorkIml;
import com.school.commonbus.R;
import com.school.commonbus.Utils.HttpHelper;
import com.school.commonbus.Utils.JsonUtils;
import com.school.commonbus.Utils.L;
import com.school.commonbus.Utils.MySharedPreferences;
import com.school.commonbus.pay.PayActivity;

public class SettingActivity extends BaseActivity implements NetWorkIml {

    /**
     * Both switch fields stay null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.switch_msg)
    private Switch switchMsg;
    @ViewInject(R.id.switch_pay)
    private Switch mSwitch_pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Injection has to follow setContentView because the views are looked up in the inflated
        // layout, and it has to precede initView, which uses switchMsg.
        ViewUtils.inject(this);
        setActionBarTitle(getString(R.string.setting));
        initView();
    }

    private void initView() {
        // The initial state is set before the listener is attached, so restoring the saved value
        // does not trigger a redundant save.
        switchMsg.setChecked(GlobalInfo.isJPushNotify);
        switchMsg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Writing both the preference and the global flag keeps the persisted value and
                // the value in memory in step.
                MySharedPreferences.save(CommonConfig.JPushIsNotifyFlag, isChecked);
                GlobalInfo.isJPushNotify = isChecked;
            }
        });
    }

    /**
     * Tapping the payment switch toggles its checked state before this handler runs, so the
     * request starts with the already flipped state.
     */
    @OnClick({R.id.layout_pwd, R.id.switch_pay})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.layout_pwd:
                openActivity(ForgetPassActivity.class);
                break;
            case R.id.switch_pay:
                startNetWork();
                break;
        }
    }

    private HttpHelper httpHelper;

    @Override
    public void startNetWork() {
        // The helper is built on the first request and reused for later taps.
        if (httpHelper == null) httpHelper = new HttpHelper(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("cp", "23456");
        L.e(URL.nothing + "?cp=23456");
        httpHelper.start(HttpRequest.HttpMethod.POST, URL.nothing, params, null, true, listener);
    }

    /**
     * This is the request code that openActForResult uses when it starts PayActivity.
     */
    private final int code_pay = 1;
    private HttpHelper.CallBackListener listener = new HttpHelper.CallBackListener() {
        @Override
        public void onSuccess(String info) {
            L.e(info);
            // The response's "type" field is read, but every outcome, including a missing field,
            // still reaches openActForResult below.
            String type = JsonUtils.getJsonString(info, "type");
            if ("1".equals(type)) {
                L.e("已开通过，这改变");
            } else if ("0".equals(type)) {
            }
            openActForResult(PayActivity.class, code_pay);
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            error.printStackTrace();
            // Undo the toggle since the request failed
            mSwitch_pay.setChecked(!mSwitch_pay.isChecked());

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean isSuccess;
        // The home/up item finishes the activity and reports the event as handled, and every other
        // item goes to the superclass.
        if (id == android.R.id.home) {
            finish();
            isSuccess = true;
        } else {
            isSuccess = super.onOptionsItemSelected(item);
        }


        return isSuccess;
    }
}
