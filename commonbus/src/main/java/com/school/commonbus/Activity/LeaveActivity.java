/*
 * Lets a logged-in student file a leave request: the form shows name and school number, takes a
 * reason, and holds start and end times as millisecond strings picked through a time popup. The
 * start time defaults to the moment the screen opens, while the end time stays empty until picked.
 * On submit the inputs are validated and then posted to the leave endpoint; an "ok" status sets
 * RESULT_OK and closes the screen, which LeaveIndexActivity uses to reload its list. The single
 * popup field is shared by both time rows, the back key and the picker callback.
 */
package com.school.commonbus.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.school.commonbus.App.GlobalInfo;
import com.school.commonbus.App.URL;
import com.school.commonbus.Base.BaseActivity;
import com.school.commonbus.Bean.UserInfo;
import com.school.commonbus.Iml.NetWorkIml;
import com.school.commonbus.R;
import com.school.commonbus.Utils.HttpHelper;
import com.school.commonbus.Utils.JsonUtils;
import com.school.commonbus.Utils.L;
import com.school.commonbus.Utils.TimeUtils;
import com.school.commonbus.View.TimePopupWindow;

import java.util.Calendar;
import java.util.Date;

public class LeaveActivity extends BaseActivity implements NetWorkIml {
    @ViewInject(R.id.name)
    private TextView name;
    @ViewInject(R.id.no)
    private TextView no;
    @ViewInject(R.id.start_time)
    private TextView start_time;
    @ViewInject(R.id.end_time)
    private TextView end_time;
    @ViewInject(R.id.ed_cause)
    private EditText ed_cause;
    /**
     * Reason text, read from the edit box only when checkInputMess runs, so startNetWork must
     * follow that check.
     */
    private String cause;
    /**
     * Start and end times as epoch milliseconds in string form, set by initView or the picker,
     * compared numerically before submission and sent unchanged.
     */
    private String s_time;
    private String e_time;
    private UserInfo userInfo;
    private HttpHelper httpHelper;
    /**
     * Most recent popup; null until a time row is first tapped, and replaced on each new open.
     */
    TimePopupWindow window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave);
        setActionBarTitle(getString(R.string.start_leave));
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        // If no logged-in user is stored, the login screen opens and this one finishes; the
        // default start time below is still set either way.
        userInfo = GlobalInfo.getUserInfo(this);
        if (userInfo != null && userInfo.isLogin()) {
            name.setText(userInfo.getUsername());
            no.setText(userInfo.getSchoolno());
        } else {
            openActivity(LoginActivity.class);
            finish();
        }

        Date date = new Date(System.currentTimeMillis());
        start_time.setText(TimeUtils.getTimeFormatDate(date));
        // Stored as the raw millisecond count so it can be compared with e_time through
        // Long.valueOf and sent as begintime without conversion.
        s_time = String.valueOf(date.getTime());

    }

    @Override
    public void startNetWork() {
        if (httpHelper == null) {
            httpHelper = new HttpHelper(this);
        }
        // All four values go as POST body fields; the log line below only rebuilds them as a query
        // string for debug output.
        RequestParams params = new RequestParams();
        params.addBodyParameter("student", userInfo.getSchoolno());
        params.addBodyParameter("thereason", cause);
        params.addBodyParameter("begintime", s_time);
        params.addBodyParameter("endtime", e_time);

        L.e(URL.askFromLeave
                + "?student=" + userInfo.getSchoolno()
                + "&thereason=" + cause
                + "&begintime=" + s_time
                + "&endtime=" + e_time);


        httpHelper.start(HttpRequest.HttpMethod.POST,
                URL.askFromLeave,
                params, null, true, new HttpHelper.CallBackListener() {
                    @Override
                    public void onSuccess(String info) {
                        L.e(info);
                        // Only a "status" field equal to "ok" counts as success; any other value,
                        // including a missing field, shows the network error prompt.
                        String status = JsonUtils.getJsonString(info, "status");
                        if ("ok".equals(status)) {
                            Toast("已提交请假申请");
                            // RESULT_OK is what LeaveIndexActivity checks, together with its
                            // request code, to refresh its list.
                            setResult(RESULT_OK, new Intent(LeaveActivity.this, LeaveIndexActivity.class));
                            finish();
                        } else {
                            Toast("网络有问题");
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    @OnClick({R.id.layout_start_time, R.id.layout_end_time, R.id.bt_submit})
    public void click(View view) {
        switch (view.getId()) {

            case R.id.layout_start_time:
                // Tapping either time row while a popup is open only closes it; a second tap then
                // opens the picker for that row.
                if (window != null && window.isShowing()) {
                    window.dismiss();
                } else
                    createPopup(true);
                break;
            case R.id.layout_end_time:
                if (window != null && window.isShowing()) {
                    window.dismiss();
                } else
                    createPopup(false);
                break;
            case R.id.bt_submit:
                // checkInputMess returns true when input is missing or invalid, so a true result
                // stops before any request is sent.
                if (checkInputMess()) {
                    return;
                }
                startNetWork();
                break;
        }
    }

    /**
     * Checks reason, start time, end time, then the order of the times, and shows only the first
     * problem found; returns true on failure. Equal times pass: start 5000 with end 5000 is
     * accepted, start 6000 with end 5000 is rejected. If either time fails to parse, the exception
     * is printed and the check counts as passed.
     */
    private boolean checkInputMess() {
        boolean isNull = false;
        cause = ed_cause.getText().toString().trim();
        if (TextUtils.isEmpty(cause)) {
            Toast("请填写请假原因");
            ed_cause.requestFocus();
            isNull = true;
        } else if (TextUtils.isEmpty(s_time)) {
            Toast("请选择请假开始时间");
            isNull = true;
        } else if (TextUtils.isEmpty(e_time)) {
            Toast("请选择请假结束时间");
            isNull = true;
        } else {
            try {
                if (Long.valueOf(s_time) > Long.valueOf(e_time)) {
                    Toast("请选择正确的结束时间");
                    isNull = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isNull;
    }


    private void createPopup(final boolean isStartTime) {
        // A new window is built on every open with month, day, hour and minute wheels, starting at
        // the current time rather than the previously picked value.
        window = new TimePopupWindow(this, TimePopupWindow.Type.MONTH_DAY_HOUR_MIN);
        Date date = new Date(System.currentTimeMillis());

        Calendar calendar = Calendar.getInstance();//获取日历
        // The year range spans ten years ending next year: if the current year is Y, minY is Y-9
        // and maxY is Y+1.
        int maxY = calendar.get(Calendar.YEAR) + 1;
        int minY = maxY - 10;
        window.setRange(minY, maxY);

        window.showAtLocation(findViewById(R.id.layout_parent), Gravity.BOTTOM, 0, 0, date);
        window.setCyclic(true);
        window.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                String time = TimeUtils.getTimeFormatDate(date);
                String s_long_time = String.valueOf(date.getTime());
                // isStartTime is captured when the popup opens, so the selection goes to whichever
                // row was tapped.
                if (isStartTime) {
                    s_time = s_long_time;
                    start_time.setText(time);
                } else {
                    e_time = s_long_time;
                    end_time.setText(time);
                }

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKey = false;
        // Back first closes an open picker and consumes the key; only when none is showing does it
        // reach the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && window != null && window.isShowing()) {
            window.dismiss();
            isKey = true;
        } else {
            isKey = super.onKeyDown(keyCode, event);
        }
        return isKey;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_leave, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean isItem = true;
        // The action bar home button closes the screen without submitting anything.
        if (id == android.R.id.home) {
            finish();
        } else {
            isItem = super.onOptionsItemSelected(item);
        }
        return isItem;
    }
}
