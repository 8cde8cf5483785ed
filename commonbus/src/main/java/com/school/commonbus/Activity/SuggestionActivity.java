/*
 * Collects free-text feedback and posts it to URL.suggestion together with the logged-in user's
 * school number. On submit, checkMess trims the input and stores it in msg, and an empty result
 * only shows a toast. startNetWork then reads the school number from the UserInfo loaded in
 * initView and sends both values as POST body parameters. A missing school number shows a re-login
 * toast and sends nothing. A successful response is only logged.
 */
package com.school.commonbus.Activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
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
import com.school.commonbus.Utils.HttpHelper;
import com.school.commonbus.Utils.L;

public class SuggestionActivity extends BaseActivity implements NetWorkIml {
    @ViewInject(R.id.ed_mess)
    private EditText ed_mess;
    /**
     * Loaded once in initView, and this value may be null, which startNetWork absorbs through its
     * try/catch.
     */
    private UserInfo userInfo;
    /**
     * checkMess writes this and startNetWork reads it, so checkMess must run first, as the submit
     * click ensures.
     */
    private String msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion);
        setActionBarTitle(getString(R.string.feedback));
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        userInfo = GlobalInfo.getUserInfo(this);
    }

    @OnClick(R.id.btn_submit)
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                if (checkMess())
                    startNetWork();
                break;
        }
    }

    private boolean checkMess() {
        // The input is trimmed first, so input of only spaces, such as "   ", becomes "" and is
        // rejected.
        msg = ed_mess.getText().toString().trim();
        boolean isCheck = true;
        if (TextUtils.isEmpty(msg)) {
            Toast(getString(R.string.input_feedback));
            isCheck = false;
        }
        return isCheck;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu resource is inflated here.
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

    private HttpHelper helper;

    /**
     * The success callback only logs the server reply.
     */
    private HttpHelper.CallBackListener listener = new HttpHelper.CallBackListener() {
        @Override
        public void onSuccess(String info) {
            L.e(info);

        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }
    };

    @Override
    public void startNetWork() {
        if (helper == null) helper = new HttpHelper(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("feedbackContent", msg);
        String schoolno = null;
        try {
            // If userInfo is null, the exception is caught and schoolno stays null, which leads to
            // the re-login toast below.
            schoolno = userInfo.getSchoolno();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty school number means no request is sent at all.
        if (TextUtils.isEmpty(schoolno))
            Toast(getString(R.string.mess_error_relogin));
        else {
            params.addBodyParameter("student", schoolno);
            L.e(URL.suggestion + "?feedbackContent =" + msg + "&student = " + schoolno);
            // The reply is delivered to listener.
            helper.start(HttpRequest.HttpMethod.POST, URL.suggestion, params, getString(R.string.submitting), true, listener);
        }
    }
}
