/*
 * Sets a new password for the student number passed in the "schoolNo" extra. Two text watchers
 * keep pwd and pwdConfirm current and turn the submit button on only while both hold text. On
 * submit, checkMsg checks length and equality, then the confirmed password is POSTed to the reset
 * URL with type "1". An "ok" status finishes every tracked activity and opens LoginActivity with
 * the new credentials.
 */
package com.school.commonbus.Activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.school.commonbus.Utils.HttpHelper;
import com.school.commonbus.Utils.JsonUtils;
import com.school.commonbus.Utils.L;

public class ResetPwdDirectActivity extends BaseActivity implements NetWorkIml {

    @ViewInject(R.id.ed_new_pwd)
    private EditText ed_new_pwd;
    @ViewInject(R.id.ed_confirm_pwd)
    private EditText ed_confirm_pwd;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    /**
     * name holds the student number from the intent; pwd and pwdConfirm are updated by the text
     * watchers.
     */
    private String name;
    private String pwdConfirm;
    private String pwd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd_direct);
        ViewUtils.inject(this);
        setActionBarTitle(getString(R.string.reset_pwd));
        initView();
    }

    private void initView() {
        // The button starts off; isCanClick turns it on and marks it selected once both fields
        // hold text.
        btn_submit.setClickable(false);
        name = getIntent().getStringExtra("schoolNo");
        ed_new_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pwd = s.toString().trim();
                isCanClick();
            }
        });

        ed_confirm_pwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                pwdConfirm = s.toString().trim();
                isCanClick();
            }
        });
    }

    private void isCanClick() {
        boolean isClick = false;
        // Uses the trimmed values, so a field that holds only spaces counts as empty and keeps the
        // button off.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdConfirm)) {
        } else {
            isClick = true;
        }
        btn_submit.setClickable(isClick);
        btn_submit.setSelected(isClick);
    }

    @Override
    public void startNetWork() {
        if (helper == null) helper = new HttpHelper(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", "1");
        params.addBodyParameter("student", name);
        // Only the confirmation is sent; checkMsg has already required it to equal pwd.
        params.addBodyParameter("passWordConfirm", pwdConfirm);
        L.e(URL.resetPwd + "?student=" + name + "&type=1");
        helper.start(HttpRequest.HttpMethod.POST, URL.resetPwd, params, null, true, listener);
    }

    private HttpHelper helper;

    private HttpHelper.CallBackListener listener = new HttpHelper.CallBackListener() {
        @Override
        public void onSuccess(String info) {
            L.e(info);
            String msg = JsonUtils.getJsonString(info, "msg");
            String status = JsonUtils.getJsonString(info, "status");
            if (!TextUtils.isEmpty(msg))
                Toast(msg);
            // On "ok", every tracked activity is finished and LoginActivity starts with the
            // student number and new password as the name and pwd extras.
            if ("ok".equals(status)) {
                MyApp.finishAllActivity();
                Intent intent = new Intent(ResetPwdDirectActivity.this, LoginActivity.class);
                intent.putExtra("name", name);
                intent.putExtra("pwd", pwdConfirm);
                startActivity(intent);
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };

    @OnClick(R.id.btn_submit)
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                if (!checkMsg()) {
                    startNetWork();
                }
                break;
        }
    }

    /**
     * Allowed password length in characters after trimming, both ends inclusive.
     */
    int pwdMinLength = 4;
    int pwdMaxLength = 20;

    private boolean checkMsg() {
        // Returns true on error and checks in order: either field shorter than 4, either field
        // longer than 20, then whether the two differ. For example, "abc" fails the first check, a
        // 21-character entry fails the second, "abcd" against "abce" fails the third, and "abcd"
        // in both fields passes.
        boolean isError = true;

        if ((pwd != null && pwd.length() < pwdMinLength) || (pwdConfirm != null && pwdConfirm.length() < pwdMinLength)) {
            Toast(getString(R.string.pwd_length_miss));
        } else if ((pwd != null && pwd.length() > pwdMaxLength) || (pwdConfirm != null && pwdConfirm.length() > pwdMaxLength)) {
            Toast(getString(R.string.pwd_max_length));
        } else {
            if (!TextUtils.equals(pwd, pwdConfirm)) {
                Toast(getString(R.string.double_pwd_different));
            } else {
                isError = false;
            }
        }
        return isError;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean isSuccess;
        if (id == android.R.id.home) {
            finish();
            isSuccess = true;
        } else {
            isSuccess = super.onOptionsItemSelected(item);
        }
        return isSuccess;
    }
}
