/*
 * Drives the phone-verification step of registration: the user enters a phone number, asks the
 * server for a verification code, types the code back, and moves on to the password screen. Text
 * watchers keep the phone and code fields mirrored, and the next button is enabled only when both
 * are filled. Requesting a code validates the phone, posts it through HttpHelper and starts a
 * countdown on the Handler. The callback saves the server's code in the shared MyApp.yzCode and
 * stops the countdown early on failure or a missing code. The next button compares the typed code
 * against that stored value.
 */
package com.school.commonbuss.Activity.Login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.school.commonbuss.Activity.UserProtocolActivity;
import com.school.commonbuss.App.MyApp;
import com.school.commonbuss.App.URL;
import com.school.commonbuss.Base.BaseActivity;
import com.school.commonbuss.Iml.NetWorkIml;
import com.school.commonbuss.R;
import com.school.commonbuss.Utils.CommonUtils;
import com.school.commonbuss.Utils.HttpHelper;
import com.school.commonbuss.Utils.JsonUtils;
import com.school.commonbuss.Utils.L;

/**
 * 验证手机号
 */
public class RegisterPhoneActivity extends BaseActivity implements NetWorkIml {
    @ViewInject(R.id.ed_phone)
    private EditText ed_phone;
    @ViewInject(R.id.ed_code)
    private EditText ed_code;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    @ViewInject(R.id.btn_next)
    private Button btn_next;
    @ViewInject(R.id.user_protocol)
    private TextView user_protocol;
    @ViewInject(R.id.bt_login)
    private Button bt_login;
    HttpHelper helper;
    /**
     * Trimmed copies of the two inputs, kept current by the text watchers; null until the user
     * first types.
     */
    private String phone;
    private String code;
    /**
     * Runs when the code request ends. The server's code field is stored in the app-wide
     * MyApp.yzCode, which checkCode later compares against; a response without that field leaves
     * it null and ends the countdown so the user can ask again.
     */
    private HttpHelper.CallBackListener listener = new HttpHelper.CallBackListener() {

        @Override
        public void onSuccess(String info) {
            L.e(info);
            String msg = JsonUtils.getJsonString(info, "msg");
            MyApp.yzCode = JsonUtils.getJsonString(info, "code");
            if (!TextUtils.isEmpty(msg)) {
                Toast(msg);
            }
            if(MyApp.yzCode==null){
                handler.sendEmptyMessage(-1);
            }
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // Sending -1 hits the handler's <= 0 branch, which restores the button text and drops
            // the pending tick.
            handler.sendEmptyMessage(-1);
        }
    };
    /**
     * True while the countdown runs; it blocks repeat code requests, and once cleared it makes the
     * handler ignore any remaining messages.
     */
    private boolean isRunTime = false;
    /**
     * Countdown driven by msg.what as the seconds left. Starting at 45, each message shows the
     * number and posts the next one a second later (45, 44, ... 1), and the 0 message about 45
     * seconds on restores the button text.
     */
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
                    btn_submit.setText(msg.what + "");
                    isRunTime = true;
                    msg.what--;
                    // The next tick is a fresh message carrying the decremented value, so changing
                    // msg itself has no lasting effect.
                    sendEmptyMessageDelayed(msg.what, 1000);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);
        setActionBarTitle(getString(R.string.register));
        // Injection must follow setContentView so the @ViewInject fields and @OnClick method find
        // their views; initView relies on them being non-null.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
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
        // The whole agreement text is one clickable span appended after the TextView's existing
        // text; LinkMovementMethod is what makes the span respond to taps.
        SpannableString spannableString = new SpannableString("《班车通软件许可及服务协议》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openActivity(UserProtocolActivity.class);
            }
        }, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        user_protocol.append(spannableString);
        user_protocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Enables and highlights the next button only when both phone and code are non-empty; format
     * and correctness are checked later, on click.
     */
    private void isCanClick() {
        boolean can = !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(code);
        btn_next.setClickable(can);
        btn_next.setSelected(can);
    }


    @OnClick({R.id.btn_submit, R.id.btn_next})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit://获取验证码
                // Ignored while a countdown is running, so a code cannot be re-requested until the
                // countdown ends or the request fails.
                if (!isRunTime) {
                    if (!checkMsg()) {
                        startNetWork();
                        ed_code.requestFocus();
                        isRunTime = true;
                        // 45 is the countdown length in seconds that the handler counts down from.
                        handler.sendEmptyMessage(45);
                    }
                }
                break;
            case R.id.btn_next:// 下一步
                // Both checks return true on a problem, so this proceeds only with a valid phone
                // and a code matching the server's.
                if (!checkMsg() && !checkCode()) {
                    Intent intent = new Intent(this, SettingPwdActivity.class);
                    intent.putExtra("schoolNo", phone);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when the phone is empty or fails CommonUtils.phoneValidation, after showing a
     * toast and focusing the phone field; false means the number is usable.
     */
    private boolean checkMsg() {
        boolean isNo = true;
        if (TextUtils.isEmpty(phone)) {
            Toast(getString(R.string.hint_no));
            ed_phone.requestFocus();
        } else if (!CommonUtils.phoneValidation(phone)) {
            Toast(getString(R.string.input_right_phone));
            ed_phone.requestFocus();
        } else {
            isNo = false;
        }
        return isNo;
    }

    /**
     * Returns true when no code has been received yet (null or empty MyApp.yzCode) or the typed
     * code differs from it, e.g. stored 1234 and typed 1243.
     */
    private boolean checkCode() {
        boolean code_wrong = false;
        if (!TextUtils.equals(MyApp.yzCode, code) || TextUtils.isEmpty(MyApp.yzCode)) {
            Toast(getString(R.string.yzCode_wrong));
            code_wrong = true;
        }
        return code_wrong;
    }


    // 请求验证码
    @Override
    public void startNetWork() {
        // The helper is created once and reused for later requests. The request reads the phone
        // field, so callers validate it first.
        if (helper == null) {
            helper = new HttpHelper(this);
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("type", "0");
        L.e(URL.yzm + "?student=" + phone + "&type=0");
        helper.start(HttpRequest.HttpMethod.POST, URL.yzm, params, null, false, listener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isFinisn;
        // The action bar's home/up item closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            isFinisn = true;
        } else {
            isFinisn = super.onOptionsItemSelected(item);
        }
        return isFinisn;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued countdown messages so none arrive after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

}
