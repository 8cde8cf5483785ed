/*
 * Collects a nickname, phone number, password, company, route and stop to register a user.
 * Company, route and stop are picked in ListActivity through startActivityForResult and come back
 * in onActivityResult. The company's type is kept in the company label's tag and passed to the
 * route and stop pickers. Picking a different company clears route and stop, and picking a route
 * clears stop. On submit the form is validated and POSTed through HttpHelper; an "ok" status
 * returns phone and password to the caller with RESULT_OK and finishes.
 */
package com.school.commonbus.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.school.commonbus.App.URL;
import com.school.commonbus.Base.BaseActivity;
import com.school.commonbus.Iml.NetWorkIml;
import com.school.commonbus.R;
import com.school.commonbus.Utils.CommonUtils;
import com.school.commonbus.Utils.HttpHelper;
import com.school.commonbus.Utils.JsonUtils;
import com.school.commonbus.Utils.L;

public class RegisterActivity extends BaseActivity implements NetWorkIml {

	@ViewInject(R.id.ed_phone)
	private EditText ed_phone;
	@ViewInject(R.id.ed_pwd)
	private EditText ed_pwd;
	@ViewInject(R.id.ed_name)
	private EditText ed_name;// 昵称
	@ViewInject(R.id.route)
	private TextView tv_route;
	@ViewInject(R.id.stop)
	private TextView tv_stop;
	@ViewInject(R.id.company)
	private TextView company;
	// 公共xuts工具类请求服务器
	private HttpHelper httpHelper;
	// 选择页面的请求码
	private static int code_choose = 1;
	private static int code_choose_company = 2;

	/**
	 * line and stop are set only in onActivityResult, so they stay null until a route and a stop
	 * are picked. name, phone and pwd are re-read from the fields by checkInputMess.
	 */
	String name;
	String phone;
	String line;
	String stop;
	String pwd;
	HttpHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setActionBarTitle(getString(R.string.register));
		ViewUtils.inject(this);
	}

	@OnClick({ R.id.layout_route, R.id.layout_company, R.id.layout_stop,
			R.id.btn_login })
	public void click(View v) {
		switch (v.getId()) {
		// 填好公司
		case R.id.layout_company:
			Intent ii = new Intent(this, ListActivity.class);
			ii.putExtra("isChooseCompany", true);
			startActivityForResult(ii, code_choose_company);
			break;

		// 选择线路
		case R.id.layout_route:
			// A company label that still shows the choose_company prompt means no company has been
			// picked; otherwise the company type stored in the label's tag is sent so that
			// ListActivity lists that company's routes.
			String companyName = company.getText().toString().trim();
			if (!TextUtils.equals(getText(R.string.choose_company),
					companyName)) {
				Intent i = new Intent(this, ListActivity.class);
				i.putExtra("type", (String) company.getTag());
				i.putExtra("isChooseRoute", true);
				startActivityForResult(i, code_choose);
			} else {
				Toast(getString(R.string.choose_company));
			}
			break;

		// 选择站点
		case R.id.layout_stop:
			String route = tv_route.getText().toString();
			L.e(route + "-" + getText(R.string.route));
			// Applies the same placeholder test to the route label, then passes the route name and
			// company type so that ListActivity lists that route's stops.
			if (!TextUtils.equals(getText(R.string.route), route)) {
				Intent iStop = new Intent(this, ListActivity.class);
				iStop.putExtra("isChooseRoute", false);
				iStop.putExtra("routeName", route);
				iStop.putExtra("type", (String) company.getTag());
				startActivityForResult(iStop, code_choose);
			} else {
				Toast(getString(R.string.first_choose_line));
			}
			break;

		// 注册
		case R.id.btn_login:
			// checkInputMess returns true on error, so the request starts only when every field
			// passes.
			if (!checkInputMess()) {
				startNetWork();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 检查填写的信息
	 * 
	 * @return true 代表有错
	 */
	private boolean checkInputMess() {
		// Starts as an error and only the final else clears it, so the first failing check wins.
		// The order is nickname, empty phone, phone format, route, stop, password. An empty phone
		// only moves focus and shows no toast.
		boolean b = true;
		name = ed_name.getText().toString().trim();
		phone = ed_phone.getText().toString().trim();
		pwd = ed_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ed_name.requestFocus();
			Toast(getString(R.string.input_nick_name));
		} else if (TextUtils.isEmpty(phone)) {
			ed_phone.requestFocus();

		} else if (!CommonUtils.phoneValidation(phone)) {
			Toast(getString(R.string.input_right_phone));
			ed_phone.requestFocus();

		} else if (TextUtils.isEmpty(line)) {
			Toast(getString(R.string.route));

		} else if (TextUtils.isEmpty(stop)) {
			Toast(getString(R.string.hint_stop));

		} else if (TextUtils.isEmpty(pwd)) {
			Toast(getString(R.string.input_pwd));
			ed_pwd.requestFocus();

		} else
			b = false;
		return b;
	}

	/**
	 * 检查输入的手机号
	 * 
	 * @return true 代表有错
	 */
	private boolean checkPhone() {
		// Runs the same phone checks as checkInputMess and also stores the trimmed number in
		// phone.
		boolean b = true;
		phone = ed_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ed_phone.requestFocus();

		} else if (!CommonUtils.phoneValidation(phone)) {
			Toast(getString(R.string.input_right_phone));
			ed_phone.requestFocus();

		} else
			b = false;
		return b;
	}

	@Override
	public void startNetWork() {

		// Created on the first submit and reused by later submits.
		if (httpHelper == null) {
			httpHelper = new HttpHelper(this);
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", name);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("subtitle", line);
		params.addBodyParameter("title", stop);
		params.addBodyParameter("passWord", pwd);
		L.e(URL.register + "?username=" + name + "&phone=" + phone
				+ "&subtitle=" + line + "&title=" + stop);

		// POSTs the values stored by checkInputMess and onActivityResult to the register URL; the
		// response arrives in listener.
		httpHelper.start(HttpRequest.HttpMethod.POST, URL.register, params, null, true,
				listener);
	}

	private HttpHelper.CallBackListener listener = new HttpHelper.CallBackListener() {

		@Override
		public void onSuccess(String info) {
			L.e(info);
			String status = JsonUtils.getJsonString(info, "status");
			String msg = JsonUtils.getJsonString(info, "msg");
			// msg is shown whatever the status. Only "ok" hands the phone and password back as the
			// name and pwd extras with RESULT_OK, so the caller can prefill its login.
			Toast(msg);
			if ("ok".equals(status)) {
				Intent intent = new Intent(RegisterActivity.this,
						LoginActivity.class);
				intent.putExtra("name", phone);
				intent.putExtra("pwd", pwd);
				setResult(RESULT_OK, intent);
				finish();
			}

		}

		@Override
		public void onFailure(HttpException error, String msg) {
			error.printStackTrace();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择页面正常返回
		if (resultCode == RESULT_OK) {
			// 选择路线
			if (requestCode == code_choose) {
				// 是否选择的是路线
				boolean isChooseRoute = data.getBooleanExtra("isChooseRoute",
						false);
				String str = data.getStringExtra("title");
				if (!TextUtils.isEmpty(str)) {

					// A route pick sets the route and resets the stop, because the old stop
					// belongs to the previous route; a stop pick changes only the stop.
					if (isChooseRoute) {
						tv_route.setText(str);
						tv_route.setTextColor(Color.BLACK);
						line = str;
						tv_stop.setText(R.string.hint_stop);
						tv_stop.setTextColor(Color.GRAY);
						stop = null;
					} else {
						tv_stop.setText(str);
						tv_stop.setTextColor(Color.BLACK);
						stop = str;
					}
				} else {
					Toast("路线选择出错了，请重新选择");
				}
				L.e("选择的线路或站点是：" + str);
			}

			// 选择学校
			if (requestCode == code_choose_company) {
				String str = data.getStringExtra("title");
				String type = data.getStringExtra("type");
				L.e("str = " + str + "type = " + type);
				if (!TextUtils.isEmpty(str)) {
					// 公司改变时才清空线路站点
					String oldCompany = company.getText().toString();
					// Picking the same company again keeps the route and stop. A different company
					// stores its type in the tag and resets route and stop to their placeholders
					// and null values.
					if (!TextUtils.equals(oldCompany, str)) {
						company.setText(str);
						company.setTag(type);
						company.setTextColor(Color.BLACK);
						tv_route.setText(R.string.route);
						tv_route.setTextColor(Color.GRAY);
						line = null;
						tv_stop.setText(R.string.hint_stop);
						tv_stop.setTextColor(Color.GRAY);
						stop = null;
					}
				} else {
					Toast(getString(R.string.cannot_choose_company));
				}
			}

		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_register, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b;
		if (item.getItemId() == android.R.id.home) {

			finish();
			b = true;
		} else {
			b = super.onOptionsItemSelected(item);
		}
		return b;
	}

}
