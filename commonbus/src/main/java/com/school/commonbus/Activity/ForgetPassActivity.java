/*
 * Runs the first step of resetting a password. The user enters a phone number and asks for a code,
 * which posts the number with type 1 to URL.yzm and starts a 45-second countdown on the submit
 * button. The server's reply stores the expected code in MyApp.yzCode, and an empty code or a
 * failed request stops the countdown at once. The next button then checks the number and compares
 * the typed code with MyApp.yzCode before opening ResetPwdDirectActivity. The click handler, the
 * countdown and the request callback share isRunTime.
 */
package com.school.commonbus.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.school.commonbus.App.MyApp;
import com.school.commonbus.App.URL;
import com.school.commonbus.Base.BaseActivity;
import com.school.commonbus.Iml.NetWorkIml;
import com.school.commonbus.R;
import com.school.commonbus.Utils.CommonUtils;
import com.school.commonbus.Utils.HttpHelper;
import com.school.commonbus.Utils.JsonUtils;
import com.school.commonbus.Utils.L;

public class ForgetPassActivity extends BaseActivity implements NetWorkIml {
    @ViewInject(R.id.ed_phone)
    private EditText ed_phone;
    @ViewInject(R.id.ed_code)
    private EditText ed_code;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    private String code;
    private String phone;
    private String net_code;
    HttpHelper helper;
    /**
     * True while a countdown runs; it blocks new code requests and lets queued countdown messages
     * act.
     */
    private boolean isRunTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        setActionBarTitle(getString(R.string.find_pwd));
        ViewUtils.inject(this);
        initView();
    }

    // 验证码倒计时，每秒减一
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (isRunTime) {
                if (msg.what <= 0) {
                    btn_submit.setText(getString(R.string.click_get));
                    isRunTime = false;
                    // 请求失败提前结束时，去掉还在排队的计时消息
                    removeCallbacksAndMessages(null);
                } else {
                    btn_submit.setText("" + msg.what);
                    isRunTime = true;
                    // Decrements the handled message's what and queues it again for one second
                    // later.
                    this.sendEmptyMessageDelayed(--msg.what, 1000);
                }

            }
        }
    };

    private void initView() {
        ed_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both watchers store the trimmed text and re-evaluate the next button, so phone
                // and code always track the fields.
                phone = s.toString().trim();
                isCanClick();
            }
        });

        ed_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                code = s.toString().trim();
                isCanClick();
            }
        });
        // Setting the extra's text fires the watcher above, so phone is filled without typing.
        String schoolNo = getIntent().getStringExtra("schoolNo");
        if (!TextUtils.isEmpty(schoolNo)) {
            ed_phone.setText(schoolNo);
            ed_code.requestFocus();
        }
    }

    @OnClick({R.id.btn_submit, R.id.btn_next})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // Repeated taps during the countdown send nothing.
                if (isRunTime)
                    return;
                // checkMsg returns true when the number is empty or invalid, so the request only
                // goes out for a valid number.
                if (!checkMsg()) {
                    startNetWork();
                    ed_code.requestFocus();
                    isRunTime = true;
                    handler.sendEmptyMessage(45);
                }
                break;
            case R.id.btn_next:
                // Both checks must return false. If no code has arrived, MyApp.yzCode is empty and
                // the check always fails.
                if (!checkMsg() && !checkCode()) {
                    Intent intent = new Intent(this, ResetPwdDirectActivity.class);
                    // The phone number goes on under the key "schoolNo", the same key onCreate
                    // reads.
                    intent.putExtra("schoolNo", phone);
                    startActivity(intent);
                }
                break;

        }
    }

    private boolean checkMsg() {
        boolean isNull = false;
        if (TextUtils.isEmpty(phone)) {
            Toast(getString(R.string.hint_no));
            ed_phone.requestFocus();
            isNull = true;
        } else if (!CommonUtils.phoneValidation(phone)) {
            Toast(getString(R.string.input_right_phone));
            ed_phone.requestFocus();
            isNull = true;
        }
        return isNull;
    }

    private boolean checkCode() {
        boolean isFalse = false;
        if (!TextUtils.equals(MyApp.yzCode, code) || TextUtils.isEmpty(MyApp.yzCode)) {
            Toast(getString(R.string.yzCode_wrong));
            isFalse = true;
        }
        return isFalse;
    }

    @Override
    public void startNetWork() {
        if (helper == null) {
            helper = new HttpHelper(this);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("student", phone);
        params.addBodyParameter("type", "1");
        L.e(URL.yzm + "?student=" + phone
                + "&type=" + 1);
        helper.start(HttpRequest.HttpMethod.POST, URL.yzm, params, null, false, listener);
    }

    private HttpHelper.CallBackListener listener = new HttpHelper.CallBackListener() {

        @Override
        public void onSuccess(String info) {
            L.e(info);
            String msg = JsonUtils.getJsonString(info, "msg");
            // The stored code is replaced on every reply, and a missing code stops the countdown
            // with -1.
            MyApp.yzCode = JsonUtils.getJsonString(info, "code");
            if (!TextUtils.isEmpty(msg)) {
                Toast(msg);
            }
            if (MyApp.yzCode == null) {
                handler.sendEmptyMessage(-1);
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            handler.sendEmptyMessage(-1);
        }
    };

    private void isCanClick() {
        // The next button is clickable and selected only while both fields hold text.
        boolean isNull = TextUtils.isEmpty(phone) || TextUtils.isEmpty(code) ? true : false;
        btn_next.setClickable(!isNull);
        btn_next.setSelected(!isNull);
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown messages so none touch the button after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_forget_pass, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean isItem = true;
        // The up arrow only finishes this screen; every other item goes to the base class.
        if (id == android.R.id.home) {
            finish();
        } else {
            isItem = super.onOptionsItemSelected(item);
        }
        return isItem;
    }
}
