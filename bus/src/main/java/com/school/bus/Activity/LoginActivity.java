/*
 * Login screen that takes a school number and password, enables the login button once both are
 * filled and the password has at least three characters, and posts them with the push registration
 * ID to the login endpoint. On an "ok" status the parsed user is marked logged in, kept in global
 * state and saved as the only row of its local table, then the main screen opens and this one
 * finishes. Text watchers keep the name and pwd fields in step with the inputs, a stored school
 * number prefills the first field, and name and password intent extras start a login at once.
 */
package com.school.bus.Activity;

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
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.school.bus.App.GlobalInfo;
import com.school.bus.App.URL;
import com.school.bus.Base.BaseActivity;
import com.school.bus.Bean.UserInfo;
import com.school.bus.Iml.NetWorkIml;
import com.school.bus.R;
import com.school.bus.Utils.Dao;
import com.school.bus.Utils.HttpHelper;
import com.school.bus.Utils.JsonUtils;
import com.school.bus.Utils.L;

public class LoginActivity extends BaseActivity implements
		NetWorkIml {
	@ViewInject(R.id.ed_no)
	private EditText ed_no;
	@ViewInject(R.id.ed_pass)
	private EditText ed_pass;
	
	@ViewInject(R.id.bt_login)
	private Button bt_login;
	/**
	 * Trimmed copies of the two inputs, set by the text watchers and read by isCanClick.
	 */
	private String  name;
	private String pwd;
	private static final int code_register=1;
	/**
	 * Created on the first login attempt and reused after that.
	 */
	HttpHelper httpHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setActionBarTitle("登录");
		ViewUtils.inject(this);
		initView();
		
	}
	private void initView() {
		ed_no.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every edit, so the button state follows each keystroke.
				name=s.toString().trim();
				isCanClick();
			}
		});
		ed_pass.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				pwd=s.toString().trim();
				isCanClick();
			}
		});
		UserInfo info = GlobalInfo.getUserInfo(this);
		// Only the school number is prefilled, and focus moves to the password field for the user
		// to type next.
		if(info!=null&&info.getSchoolno()!=null){
			ed_no.setText(info.getSchoolno());
			ed_pass.requestFocus();
		}
		// These locals hide the fields of the same name; the fields are still updated because
		// setText below fires the watchers.
		String name = getIntent().getStringExtra("name");
		String pwd = getIntent().getStringExtra("pwd");
		
		// When both extras are non-empty, the request starts without a button press and without
		// checkMsg.
		if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)){
			ed_no.setText(name);
			ed_pass.setText(pwd);
			startNetWork();
		}
	}
	@OnClick({R.id.bt_register,R.id.bt_lose,R.id.bt_login})
	public void click(View v){
		switch (v.getId()) {
		case R.id.bt_register:
			openActivity(RegisterActivity.class);
			break;
		case R.id.bt_login:
			// checkMsg returns true on an error, so the request goes out only when both fields are
			// non-empty.
			if(!checkMsg()){
				startNetWork();
			}
			break;
		case R.id.bt_lose:
			Intent intent = new Intent(this,ForgetPassActivity.class);
			// Passes the current school number, which may be empty, to the password recovery
			// screen.
			intent.putExtra("schoolNo", ed_no.getText().toString().trim());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * 检测有效登录
	 */
	private void isCanClick() {
		// Example: name "123" with pwd "ab" gives false because the password is under three
		// characters, and pwd "abc" gives true; setting selected with clickable keeps the button's
		// look in step.
		boolean isClick = !TextUtils.isEmpty(name) && !TextUtils.isEmpty(pwd)
				&& pwd.length() >= 3;
		bt_login.setClickable(isClick);
		bt_login.setSelected(isClick);
	}
	/**
	 * 检查本地的错误
	 */
	private boolean checkMsg() {
		// The school number is checked first, so with both fields empty only its message shows and
		// it takes focus.
		boolean isError = true;
		if (TextUtils.isEmpty(ed_no.getText().toString().trim())) {
			Toast("学号不能为空");
			ed_no.requestFocus();
			return isError;
		}
		if (TextUtils.isEmpty(ed_pass.getText().toString().trim())) {
			Toast("密码不能为空");
			ed_pass.requestFocus();
			return isError;
		}
		isError = false;
		return isError;
	}

	@Override
	public void startNetWork() {
		if(httpHelper==null){
			httpHelper = new HttpHelper(this);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("student", ed_no.getText().toString().trim());
		params.addBodyParameter("passWord", ed_pass.getText().toString().trim());
		params.addBodyParameter("type", "1");
		params.addBodyParameter("cid", JPushInterface.getRegistrationID(this));
		// The logged line masks the password.
		L.e(URL.login + "?student="+ed_no.getText().toString().trim()+"&passWord=***&type=1&cid="+JPushInterface.getRegistrationID(this));
		httpHelper.start(HttpRequest.HttpMethod.POST, URL.login, params, "登录中", true, new HttpHelper.CallBackListener() {
			
			@Override
			public void onSuccess(String info) {
				L.e(info);
				String status = JsonUtils.getJsonString(info, "status");
				// Three outcomes: ok logs in, unbind asks the user to enroll first, and any other
				// status shows the generic login error.
				if("ok".equals(status)){
					UserInfo userInfo =	JsonUtils.fromJson(info, UserInfo.class);
					if(userInfo!=null){
						userInfo.setIsLogin(true);
						GlobalInfo.saveUserInfo(userInfo);
						try {
							// On a database error the drop and save are tried once more; if that
							// also fails it is only logged and navigation still goes ahead.
							Dao.getInstance(getApplicationContext()).dropTable(UserInfo.class);//只留下这次登录的用户
							Dao.getInstance(getApplicationContext()).saveOrUpdate(userInfo);
							L.e("数据保存成功-"+userInfo.getId());
						} catch (DbException e) {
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
						openActivity(MainActivity.class);
						// Finishing removes the login screen, so going back from the main screen
						// does not return here.
						finish();
					}else{
						Toast("登录失败");
					}
				}else if("unbind".equals(status)){
					Toast.makeText(LoginActivity.this, "请报名后再登录", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(LoginActivity.this, R.string.tip_login_error, Toast.LENGTH_SHORT).show();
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
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_login, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		boolean isBack=true;
		// The action bar home button closes this screen and reports the item as handled.
		if (id == android.R.id.home) {
				finish();
		}else{
			isBack = super.onOptionsItemSelected(item);
		}

		return isBack;
	}
	
}
