/*
 * Runs the password-recovery screen, where the user enters an account, a phone number and an SMS
 * code. The three text watchers copy trimmed input into the name, phone and code fields, and those
 * fields drive the button state and the checks. Submit posts the account and phone to request a
 * code and starts a 45-second countdown on the handler. The server's code is stored in
 * MyApp.yzCode, and Next compares the typed code with it before opening ResetPwdDirectActivity
 * with the account.
 */
package com.school.bus.Activity;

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
import com.school.bus.App.MyApp;
import com.school.bus.App.URL;
import com.school.bus.Base.BaseActivity;
import com.school.bus.Iml.NetWorkIml;
import com.school.bus.R;
import com.school.bus.Utils.CommonUtils;
import com.school.bus.Utils.HttpHelper;
import com.school.bus.Utils.JsonUtils;
import com.school.bus.Utils.L;

public class ForgetPassActivity extends BaseActivity implements NetWorkIml {

    /**
     * Trimmed copies of the three inputs, set only by the text watchers; each stays null until its
     * field is first edited, which TextUtils.isEmpty treats as empty.
     */
    private String name, code, phone;
    HttpHelper helper;
    private String net_code;
    @ViewInject(R.id.ed_name)
    private EditText ed_name;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.ed_phone)
    private EditText ed_phone;
    @ViewInject(R.id.ed_code)
    private EditText ed_code;
    /**
     * True while the countdown runs; it blocks repeat submits and gates every tick the handler
     * processes.
     */
    private boolean isRunTime = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        setActionBarTitle("找回密码");
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        ed_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                name = s.toString().trim();
                isCanClick();
            }
        });
        ed_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phone = s.toString().trim();
                isCanClick();
            }

        });
        ed_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                code = s.toString().trim();
                isCanClick();
            }
        });
        // setText fires the account watcher, so name is filled here too and the button state is
        // recomputed.
        String schoolNo = getIntent().getStringExtra("schoolNo");
        if (!TextUtils.isEmpty(schoolNo)) {
            ed_name.setText(schoolNo);
            ed_phone.requestFocus();
        }
    }

    @OnClick({R.id.btn_submit, R.id.btn_next})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                // A second tap during the countdown does nothing, so no extra request is sent.
                if (!isRunTime) {
                    if (!checkMsg()) {
                        startNetWork();
                        ed_code.requestFocus();
                        isRunTime = true;
                        // The message's what value is the seconds left, so 45 shows "45", then 44
                        // one second later, down to 0.
                        handler.sendEmptyMessage(45);
                    }
                }
                break;
            case R.id.btn_next:
                // Both checks return true on failure, so the next screen opens only when the
                // account and phone are valid and the code matches.
                if (!checkMsg()) {
                    if (!checkCode()) {
                        Intent intent = new Intent(this, ResetPwdDirectActivity.class);
                        intent.putExtra("schoolNo", name);
                        startActivity(intent);
                    }
                }
                break;
        }
    }

    /**
     * Returns true when input is missing or invalid, and focuses the first bad field. The order is
     * account, then empty phone, then phone format; the code is not checked here.
     */
    private boolean checkMsg() {
        boolean flag = true;
        if (TextUtils.isEmpty(name)) {
            Toast("请输入登录账号");
            ed_name.requestFocus();
        } else if (TextUtils.isEmpty(phone)) {
            Toast("请输入手机号码");
            ed_phone.requestFocus();
        } else if (!CommonUtils.phoneValidation(phone)) {
            Toast("请输入正确的手机号码");
            ed_phone.requestFocus();
        } else {
            flag = false;
        }
        return flag;
    }

    private boolean checkCode() {
        boolean flag = false;
        // Also fails when no server code is stored, so an empty input can never match an empty
        // stored code.
        if (!TextUtils.equals(MyApp.yzCode, code) || TextUtils.isEmpty(MyApp.yzCode)) {
            Toast("验证码不正确");
            flag = true;
        }
        return flag;
    }

    /**
     * Enables Next only when all three fields are non-empty; setSelected switches its look to
     * match.
     */
    private void isCanClick() {
        boolean flag = false;
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            flag = true;
        }
        btn_next.setClickable(!flag);
        btn_next.setSelected(!flag);
    }

    // Counts the resend button down once per second; a value <= 0 resets it
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Ticks that arrive after the countdown has ended are ignored.
            if (isRunTime) {
                // Reached at the natural end (0) or from the failure paths (-1). Both restore the
                // button label and drop any queued ticks.
                if (msg.what <= 0) {
                    btn_submit.setText(getString(R.string.click_get));
                    isRunTime = false;
                    // 请求失败提前结束时，去掉还在排队的计时消息
                    removeCallbacksAndMessages(null);
                } else {
                    btn_submit.setText(msg.what + "");
                    isRunTime = true;
                    // The decremented value becomes the next message, posted one second later, so
                    // each tick schedules the next one.
                    msg.what--;
                    sendEmptyMessageDelayed(msg.what, 1000);
                }
            }
        }
    };

    @Override
    public void startNetWork() {
        if (helper == null) {
            helper = new HttpHelper(this);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("student", name);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("type", "1");
        L.e(URL.yzm + "?student=" + name + "&phone=" + phone + "&type=1");
        helper.start(HttpRequest.HttpMethod.POST, URL.yzm, params, null, false, listener);
    }

    private HttpHelper.CallBackListener listener = new HttpHelper.CallBackListener() {

        @Override
        public void onSuccess(String string) {
            L.e(string);
            String msg = JsonUtils.getJsonString(string, "msg");
            // Overwrites the shared code that checkCode compares against, even with null.
            MyApp.yzCode = JsonUtils.getJsonString(string, "code");
            if (!TextUtils.isEmpty(msg))
                Toast(msg);
            // A reply without a code ends the countdown at once, so the user can request again.
            if (MyApp.yzCode == null) {
                handler.sendEmptyMessage(-1);

            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // Sending -1 jumps straight to the reset branch instead of waiting out the remaining
            // seconds.
            handler.sendEmptyMessage(-1);
        }

    };

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the handler does not update the button after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_forget_pass, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The action-bar home arrow closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
