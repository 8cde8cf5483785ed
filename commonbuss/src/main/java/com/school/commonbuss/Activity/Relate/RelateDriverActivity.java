/*
 * Links the signed-in user to a driver, either by posting a typed plate number or by opening a
 * camera scanner. Manual entry goes through checkMess, then startNetWork posts the user's school
 * number and the plate to the relate endpoint, and an "ok" status returns RESULT_OK to the caller
 * and closes. The scan path first checks camera permission, keeping the target class in mClass
 * while the request is pending so onRequestPermissionsResult can launch it. A RESULT_OK from the
 * scanner also ends this screen with RESULT_OK.
 */
package com.school.commonbuss.Activity.Relate;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.school.commonbuss.Activity.MainActivity;
import com.school.commonbuss.Activity.scan.FullScannerFragmentActivity;
import com.school.commonbuss.App.GlobalInfo;
import com.school.commonbuss.App.URL;
import com.school.commonbuss.Base.BaseActivity;
import com.school.commonbuss.R;
import com.school.commonbuss.Utils.HttpHelper;
import com.school.commonbuss.Utils.JsonUtils;
import com.school.commonbuss.Utils.L;

public class RelateDriverActivity extends BaseActivity {

	@ViewInject(R.id.ed_no)
	private EditText ed_no;
	private static final int ZXING_CAMERA_PERMISSION = 1;
	private static final int code_sys = 2;
	/**
	 * Holds the screen to open once camera permission is granted; it is set only when permission
	 * had to be requested.
	 */
	private Class<?> mClass;
	private HttpHelper httpHelper;
	private HttpHelper.CallBackListener listener = new HttpHelper.CallBackListener() {
		@Override
		public void onSuccess(String response) {
			L.e(response);
			String status = JsonUtils.getJsonString(response,"status");
			String msg = JsonUtils.getJsonString(response,"msg");
			// The msg is shown whatever the status, so a rejected plate still reports the server's
			// reason.
			RelateDriverActivity.this.Toast(msg);
			if (TextUtils.equals("ok",status)){
				Intent intent = new Intent(RelateDriverActivity.this, MainActivity.class);
				setResult(RESULT_OK, intent);
				RelateDriverActivity.this.finish();
			}
		}

		@Override
		public void onFailure(HttpException e, String msg) {
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_relate_driver);
		setActionBarTitle(getString(R.string.set_driver));
		ViewUtils.inject(this);
		initView();
	}
	private void initView() {
	}
	@OnClick({ R.id.btn_submit,R.id.btn_sys})
	public void onViewClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				if (!checkMess()) {
					startNetWork();
				}
				break;
			case R.id.btn_sys:
				launchActivity(FullScannerFragmentActivity.class);
				break;
		}
	}

	/**
	 * Returns true when the field is blank after trimming and a prompt was shown, which blocks the
	 * request.
	 */
	private boolean checkMess() {
		String str = ed_no.getText().toString().trim();
		if (TextUtils.isEmpty(str)) {
			Toast("请输入司机编号");
			return true;
		}
		return false;
	}
	public void startNetWork() {
		if (httpHelper == null) {
			httpHelper = new HttpHelper(this);
		}
		RequestParams params = new RequestParams();
		String no = GlobalInfo.getUserInfo(this).getSchoolno();
		String cp = ed_no.getText().toString().trim();
		params.addBodyParameter("phone", no);//手机（学号）
		params.addBodyParameter("cp", cp);//车牌
		L.e(URL.relate+"?phone="+no+"&cp="+cp);
		httpHelper.start(HttpRequest.HttpMethod.POST, URL.relate, params, null,
				true, listener);
	}

	public void launchActivity(Class<?> cls) {
		int checkCameraPermission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA);
		// Without permission the scanner is not started yet; the request code
		// ZXING_CAMERA_PERMISSION routes the answer back to onRequestPermissionsResult.
		if (checkCameraPermission != PackageManager.PERMISSION_GRANTED) {//判断是否有这个权限
			mClass = cls;
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA},
					ZXING_CAMERA_PERMISSION);
		} else {
			Intent intent = new Intent(this, cls);
			startActivityForResult(intent, code_sys);
		}
	}

	//权限回调
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case ZXING_CAMERA_PERMISSION:
				// An empty grantResults array is treated the same as a denial, so the scanner
				// opens only on an explicit grant.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//同意权限申请
					if (mClass != null) {
						Intent intent = new Intent(this, mClass);
						startActivityForResult(intent, code_sys);
					}
				} else {
					//拒绝权限申请
					Toast.makeText(this, "应用未能获取照相权限,请在“应用设置”里修改", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a result from the scanner launched with code_sys counts. The returned data is not
		// read, and any other result leaves the screen open.
		if (resultCode == RESULT_OK && requestCode == code_sys) {
			Intent intent = new Intent(RelateDriverActivity.this, MainActivity.class);
			setResult(RESULT_OK, intent);
			finish();
		}
	}
}
