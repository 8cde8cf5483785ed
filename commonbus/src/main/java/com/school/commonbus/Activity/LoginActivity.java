/*
 * Signs in a user with a number and password and, when the server answers "ok", stores the
 * returned UserInfo and opens the main screen. Text watchers copy both fields into name and pwd
 * and enable the login button while the input looks usable, while checkMsg validates again when
 * the button is pressed. A login can also start without a button press: from "name" and "pwd"
 * intent extras in initView, or from the same extras in the result of RegisterActivity. Each of
 * these paths ends in startNetWork, which reads the two fields directly, so the fields are filled
 * before it is called.
 */
package com.school.commonbus.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.school.commonbus.App.GlobalInfo;
import com.school.commonbus.App.URL;
import com.school.commonbus.Base.BaseActivity;
import com.school.commonbus.Bean.UserInfo;
import com.school.commonbus.Iml.NetWorkIml;
import com.school.commonbus.R;
import com.school.commonbus.Utils.CommonUtils;
import com.school.commonbus.Utils.Dao;
import com.school.commonbus.Utils.HttpHelper;
import com.school.commonbus.Utils.JsonUtils;
import com.school.commonbus.Utils.L;

/**
 * 登录界面
 * EditText添加输入框验证
 * TextWatcher变动事件
 */
public class LoginActivity extends BaseActivity implements NetWorkIml {
    /**
     * Created on the first login attempt and reused by later ones.
     */
    HttpHelper httpHelper;
    @ViewInject(R.id.ed_no)
    private EditText ed_no;
    @ViewInject(R.id.ed_pass)
    private EditText ed_pass;
    @ViewInject(R.id.bt_login)
    private Button bt_login;
    @ViewInject(R.id.user_protocol)
    private TextView user_protocol;
    /**
     * Kept up to date by the text watchers and read only by isCanClick.
     */
    private String name, pwd;
    /**
     * Request code that marks the registration result in onActivityResult.
     */
    private static final int code_register = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setActionBarTitle(getString(R.string.login));
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        ed_no.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Setting the field's text from code also fires this watcher, so prefilled values
                // enable the button too.
                name = s.toString().trim();
                isCanClick();
            }
        });
        ed_pass.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                pwd = s.toString().trim();
                isCanClick();
            }
        });
        // 判断有没有登录信息，有的话显示出来，并且自动让用户输入密码
        UserInfo userInfo = GlobalInfo.getUserInfo(this);
        // A stored school number is put back into the field and focus moves to the password, so
        // only the password must be typed.
        if (userInfo != null && userInfo.getSchoolno() != null) {
            ed_no.setText(userInfo.getSchoolno());
            ed_pass.requestFocus();
        }
        // 判断是否传入登录信息，有的话直接提交登录
        String name = getIntent().getStringExtra("name");
        String pwd = getIntent().getStringExtra("pwd");
        // Both extras must be non-empty; setText fills the fields first because startNetWork reads
        // the fields, not these locals.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
            ed_no.setText(name);
            ed_pass.setText(pwd);
            startNetWork();
        }
        //设置点击使用协议跳转至协议界面
		SpannableString spannableString = new SpannableString( "《班车通软件许可及服务协议》");
		// The span covers the whole agreement text, so any tap on it opens the protocol screen.
		spannableString.setSpan(new ClickableSpan() {
			@Override
			public void onClick(View view) {
				openActivity(UserProtocolActivity.class);
			}
		}, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

		user_protocol.append(spannableString);
		// Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
		user_protocol.setMovementMethod(LinkMovementMethod.getInstance());

    }

    /**
     * 绑定View事件
     *
     * @param view
     */
    @OnClick({R.id.bt_login, R.id.bt_register, R.id.bt_lose})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                // checkMsg returns true when input is invalid, so a login is sent only when it
                // returns false.
                if (!checkMsg()) startNetWork();
                break;
            case R.id.bt_register:
                startActivityForResult(
                        new Intent(this, RegisterActivity.class), code_register);
                break;
            case R.id.bt_lose:
                Intent i = new Intent(this, ForgetPassActivity.class);
                // The current number is passed on so the reset screen can start with it.
                i.putExtra("schoolNo", ed_no.getText().toString().trim());
                startActivity(i);
                break;
        }
    }

    /**
     * 根据输入控制登录按钮是否可用
     */
    private void isCanClick() {
        boolean flag = false;
        // Example: name "138" with password "ab" gives false, while password "abc" reaches the
        // 3-character minimum and gives true.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)
                && pwd.length() >= 3)
            flag = true;
        // Selected state and clickability change together, so the button's look follows whether it
        // can be pressed.
        bt_login.setClickable(flag);
        bt_login.setSelected(flag);
    }

    private boolean checkMsg() {
        boolean flag = true;
        // Checks run in order: an empty number, a number that fails the phone check, then an empty
        // password; the first one found sets focus and, for the last two, shows a toast.
        String name = ed_no.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ed_no.requestFocus();
        } else if (!CommonUtils.phoneValidation(name)) {
            Toast(getString(R.string.input_right_phone));
            ed_no.requestFocus();
        } else if (TextUtils.isEmpty(ed_pass.getText()
                .toString().trim())) {
            Toast(getString(R.string.pwd_cannot_null));
            ed_pass.requestFocus();
        } else
            flag = false;

        return flag;
    }

    @Override
    public void startNetWork() {
        if (httpHelper == null)
            httpHelper = new HttpHelper(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("student", ed_no.getText().toString().trim());
        params.addBodyParameter("passWord", ed_pass.getText().toString().trim());
        // The type is always sent as "1", and cid carries this device's JPush registration ID with
        // the login.
        params.addBodyParameter("type", "1");
        params.addBodyParameter("cid", JPushInterface.getRegistrationID(this));
        // The logged URL leaves out the password parameter.
        L.e(URL.login + "?student=" + ed_no.getText().toString().trim()
                + "&type=1&cid=" + JPushInterface.getRegistrationID(this));
        httpHelper.start(HttpRequest.HttpMethod.POST, URL.login, params,
                getString(R.string.logining), true, new HttpHelper.CallBackListener() {
                    @Override
                    public void onSuccess(String info) {
                        L.e(info);
                        // The reply is a JSON object whose "status" field decides success and
                        // whose "msg" field is shown on failure.
                        String status = JsonUtils.getJsonString(info, "status");
                        String msg = JsonUtils.getJsonString(info, "msg");
                        if ("ok".equals(status)) {
                            // On success the same JSON is parsed as UserInfo; if that parse gives
                            // null, a generic login-failed toast is shown.
                            UserInfo userInfo = JsonUtils.fromJson(info, UserInfo.class);
                            if (userInfo != null) {
                                // The user is marked logged in before being saved, so the stored
                                // copy carries the flag.
                                userInfo.setIsLogin(true);
                                GlobalInfo.saveUserInfo(userInfo);
                                try {
                                    // The table is dropped before saving, so only the user of this
                                    // login stays in the database.
                                    Dao.getInstance(getApplicationContext()).dropTable(UserInfo.class);//只留下这次登录的用户
                                    Dao.getInstance(getApplicationContext()).saveOrUpdate(userInfo);
                                    L.e("数据保存成功-" + userInfo.getId());
                                } catch (DbException e) {
                                    // On a database error the drop and save are tried once more,
                                    // and a second failure is only logged.
                                    e.printStackTrace();
                                    L.e("数据保存失败");
                                    try {
                                        Dao.getInstance(getApplicationContext()).dropTable(UserInfo.class);
                                        L.e("删除表");
                                        Dao.getInstance(getApplicationContext()).saveOrUpdate(userInfo);
                                        L.e("删除数据保存成功");
                                    } catch (Exception ee) {
                                        ee.printStackTrace();
                                        L.e("删除数据后再次保存失败");
                                    }
                                }
                                // The main screen opens even if the database save failed, because
                                // the user was already saved through GlobalInfo.
                                openActivity(MainActivity.class);
                                finish();
                            } else
                                Toast(getString(R.string.login_fail));
                        } else {
                            // A status other than "ok" shows the server's message as it is.
                            Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result from the register screen carrying both name and pwd fills the
        // fields and logs in at once.
        if (resultCode == RESULT_OK) {
            if (requestCode == code_register) {
                String name = data.getStringExtra("name");
                String pwd = data.getStringExtra("pwd");
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)) {
                    ed_no.setText(name);
                    ed_pass.setText(pwd);
                    startNetWork();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_login, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The action bar home button closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
