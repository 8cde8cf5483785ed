/*
 * Lets a user set a new password. Two text fields control whether the submit button is enabled, a
 * tap runs local length and match checks, and only then are the school number and password posted
 * to the register endpoint. The text watchers keep pwd and pwdConfirm in step with the fields.
 * Both startNetWork and the success callback read those fields plus name, so name must be set in
 * initView before any submit. On an "ok" status the app's activities are finished and the login
 * screen is opened with the credentials as extras.
 */
package com.school.commonbuss.Activity.Login;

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
import com.school.commonbuss.Activity.LoginActivity;
import com.school.commonbuss.App.MyApp;
import com.school.commonbuss.App.URL;
import com.school.commonbuss.Base.BaseActivity;
import com.school.commonbuss.Iml.NetWorkIml;
import com.school.commonbuss.R;
import com.school.commonbuss.Utils.HttpHelper;
import com.school.commonbuss.Utils.JsonUtils;
import com.school.commonbuss.Utils.L;

public class SettingPwdActivity extends BaseActivity implements NetWorkIml {

	@ViewInject(R.id.ed_new_pwd)
	private EditText ed_new_pwd;
	@ViewInject(R.id.ed_confirm_pwd)
	private EditText ed_confirm_pwd;
	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	private HttpHelper helper;
	private String name;
	private String pwd;
	private String pwdConfirm;
	/**
	 * Any non-empty server msg is shown first, so a non-ok reply still reaches the user. Only
	 * status "ok" leads on to the login screen, and pwdConfirm can be passed there because
	 * checkMsg has already made it equal to pwd.
	 */
	private HttpHelper.CallBackListener listener = new HttpHelper.CallBackListener() {
		@Override
		public void onSuccess(String info) {
			L.e(info);
			String msg = JsonUtils.getJsonString(info, "msg");
			String status = JsonUtils.getJsonString(info, "status");
			if (!TextUtils.isEmpty(msg))
				Toast(msg);
			if ("ok".equals(status)) {
				MyApp.finishAllActivity();
				Intent intent = new Intent(SettingPwdActivity.this, LoginActivity.class);
				intent.putExtra("name", name);
				intent.putExtra("pwd", pwdConfirm);
				startActivity(intent);
			}
		}

		@Override
		public void onFailure(HttpException e, String msg) {

		}
	};
	/**
	 * Inclusive bounds on the trimmed length: anything from 4 to 20 characters passes.
	 */
	int pwdMinLength = 4;
	int pwdMaxLength = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_pwd);
		ViewUtils.inject(this);
		setActionBarTitle(getString(R.string.setting_pwd));
		initView();
	}

	private void initView() {
		// Submit starts disabled, and isCanClick enables it once both fields hold text.
		btn_submit.setClickable(false);
		// The school number arrives under the "schoolNo" extra and is later sent as the "phone"
		// parameter and passed on to the login screen.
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
				// The value is trimmed, so "  ab  " counts as two characters in the length checks.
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
		// setSelected mirrors the clickable state, so the button's look changes along with it.
		boolean isCanClick = !TextUtils.isEmpty(pwd) && !TextUtils.isEmpty(pwdConfirm);
		btn_submit.setClickable(isCanClick);
		btn_submit.setSelected(isCanClick);
	}

	@Override
	public void startNetWork() {
		if (helper == null) {
			helper = new HttpHelper(this);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", name);
		params.addBodyParameter("passWord", pwdConfirm);
		L.e(URL.register + "?phone=" + name);
		helper.start(HttpRequest.HttpMethod.POST, URL.register, params, null, true, listener);
	}

	@OnClick({R.id.btn_submit})
	public void click(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				// checkMsg returns true when it has shown an error, so the request goes out only
				// when it returns false.
				if (!checkMsg()) {
					startNetWork();
				}
				break;
		}
	}

	/**
	 * Checks run in order and the first failure wins. "abc" and "abcd" trip the minimum (3 < 4)
	 * before any mismatch is tested, while "abcd" and "abce" pass both length checks and then fail
	 * on TextUtils.equals. A null field skips the length tests and is caught only by the equality
	 * test.
	 */
	private boolean checkMsg() {
		if ((pwd != null && pwd.length() < pwdMinLength) || (pwdConfirm != null && pwdConfirm.length() < pwdMinLength)) {
			Toast(getString(R.string.pwd_length_miss));
		} else if ((pwd != null && pwd.length() > pwdMaxLength) || (pwdConfirm != null && pwdConfirm.length() > pwdMaxLength)) {
			Toast(getString(R.string.pwd_max_length));
		} else if (!TextUtils.equals(pwd, pwdConfirm)) {
			Toast(getString(R.string.double_pwd_different));
		} else {
			return false;
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}
}
