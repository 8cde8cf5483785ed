/*
 * Collects a student's sign-up details and posts them to URL.register. Name, number and phone are
 * typed in; the grade comes from a GradePopup, and route and stop are chosen in ListActivity,
 * started for a result whose returned title lands in the line and stop fields. The submit button
 * runs checkInputMess, which stops at the first missing field, and startNetWork is called only
 * when that check returns false. The HTTP listener then reads the "status" field of the JSON reply
 * to toast the outcome and closes the screen on "ok".
 */
package com.school.bus.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.school.bus.App.URL;
import com.school.bus.Base.BaseActivity;
import com.school.bus.Iml.NetWorkIml;
import com.school.bus.R;
import com.school.bus.Utils.HttpHelper;
import com.school.bus.Utils.JsonUtils;
import com.school.bus.Utils.L;
import com.school.bus.View.GradePopup;

public class RegisterActivity extends BaseActivity implements NetWorkIml {

    @ViewInject(R.id.layout_father)
    private LinearLayout layout_father;

    @ViewInject(R.id.ed_name)
    private EditText ed_name;
    @ViewInject(R.id.ed_no)
    private EditText ed_no;
    @ViewInject(R.id.ed_phone)
    private EditText ed_phone;
    @ViewInject(R.id.tv_grade)
    private TextView tv_grade;
    @ViewInject(R.id.route)
    private TextView tv_route;
    @ViewInject(R.id.stop)
    private TextView tv_stop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setActionBarTitle("报名");
        ViewUtils.inject(this);
    }

    @OnClick({R.id.layout_grade, R.id.layout_route, R.id.layout_stop, R.id.btn_login})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.layout_grade:
                hideSoft();
                // A new popup is built on every tap, and the field keeps it so onKeyDown can
                // dismiss the one showing.
                mGradePopup = new GradePopup(this);
                mGradePopup.showAtLocation(layout_father, Gravity.BOTTOM, 0, 0);
                mGradePopup.setValuesListener(new GradePopup.ValuesListener() {
                    @Override
                    public void NianJiString(String grade) {
                        tv_grade.setText(grade);
                        tv_grade.setTextColor(Color.BLACK);
                    }
                });
                break;
            case R.id.layout_route:
                Intent i = new Intent(this, ListActivity.class);
                // The flag tells ListActivity to list routes; it comes back in the result so
                // onActivityResult knows which field to fill.
                i.putExtra("isChooseRoute", true);
                startActivityForResult(i, code_choose);
                break;
            case R.id.layout_stop:
                String route = tv_route.getText().toString();
                L.e(route + "-" + getText(R.string.route));
                // tv_route still showing the R.string.route placeholder means no route was chosen
                // yet, so picking a stop is refused until one is.
                if (!TextUtils.equals(getText(R.string.route), route)) {
                    Intent iStop = new Intent(this, ListActivity.class);
                    iStop.putExtra("isChooseRoute", false);
                    iStop.putExtra("routeName", route);
                    startActivityForResult(iStop, code_choose);
                } else
                    Toast("请先选择路线");
                break;
            case R.id.btn_login:
                // checkInputMess returns true when a field is missing, so the request is sent only
                // on false.
                if (!checkInputMess())
                    startNetWork();
                break;
        }
    }

    private void hideSoft() {
        InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        im.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Snapshot of the form taken by checkInputMess and read by startNetWork; line and stop are set
     * only in onActivityResult, not from the text views.
     */
    String name;
    String no;
    String line;
    String stop;
    String grade;
    String phone;

    private boolean checkInputMess() {
        boolean isNoPass = false;
        name = ed_name.getText().toString().trim();
        no = ed_no.getText().toString().trim();
        phone = ed_phone.getText().toString().trim();
        grade = tv_grade.getText().toString();

        // The do-while(false) lets each failed check break out at once, so only the first missing
        // field gets a toast and focus.
        do {
            if (TextUtils.isEmpty(name)) {
                ed_name.requestFocus();
                Toast("请输入姓名");
                isNoPass = true;
                break;

            }
            if (TextUtils.isEmpty(no)) {
                ed_no.requestFocus();
                Toast("请输入学号");
                isNoPass = true;
                break;
            }
            // The grade text view starts with the R.string.register_class prompt, so matching that
            // prompt counts as not chosen.
            if (TextUtils.isEmpty(grade) || TextUtils.equals(grade, getText(R.string.register_class))) {
                Toast("请选择班级");
                isNoPass = true;
                break;
            }
            if (TextUtils.isEmpty(phone)) {
                ed_phone.requestFocus();
                Toast("请输入手机号码");
                isNoPass = true;
                break;
            }
            if (TextUtils.isEmpty(line)) {
                Toast("请选择路线名");
                isNoPass = true;
                break;
            }
            if (TextUtils.isEmpty(stop)) {
                Toast("请选择站点");
                isNoPass = true;
                break;
            }

        } while (false);
        return isNoPass;
    }

    private HttpHelper httpHelper;
    private HttpHelper.CallBackListener listener = new HttpHelper.CallBackListener() {
        @Override
        public void onSuccess(String info) {
            L.e(info);
            String status = JsonUtils.getJsonString(info, "status");
            // "ok" closes the screen; "exit" means the same registration is already on record; any
            // other status is treated as bad input.
            if ("ok".equals(status)) {
                Toast("报名成功");
                try {
                    // finish is posted through runOnUiThread; if that throws, finish is called
                    // directly instead.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    finish();
                }
            } else if ("exit".equals(status))
                Toast("请勿重复报名");
            else
                Toast("信息填写不正确,请修改后再次报名");

        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // A failed request only prints the stack trace; the user gets no toast.
            error.printStackTrace();
        }
    };

    @Override
    public void startNetWork() {
        // The helper is created once and reused for later submits.
        if (httpHelper == null)
            httpHelper = new HttpHelper(this);
        RequestParams params = new RequestParams();
        params.addBodyParameter("username", name);
        params.addBodyParameter("student", no);
        params.addBodyParameter("userphone", phone);
        params.addBodyParameter("subtitle", line);
        params.addBodyParameter("title", stop);
        params.addBodyParameter("grade", grade);
        // Built only for the log line below; the request itself sends the same values as POST body
        // parameters.
        String msg = URL.register + "?username=" +
                name + "&student=" + no + "&userphone=" + phone + "&subtitle=" + line + "&title=" + stop + "&grade=" + grade;
        L.e(msg);

        httpHelper.start(HttpRequest.HttpMethod.POST, URL.register, params, null, true, listener);
    }

    /**
     * Both route and stop requests share this code; the isChooseRoute extra in the result tells
     * them apart.
     */
    private static int code_choose = 1;
    private static int code_choose_grade = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave every field unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == code_choose) {
                boolean isChooseRoute = data.getBooleanExtra("isChooseRoute", false);//选择的是线路还是站点
                String str = data.getStringExtra("title");//线路或站点名称
                if (!TextUtils.isEmpty(str)) {
                    if (isChooseRoute) {//选择的是线路
                        tv_route.setText(str);
                        tv_route.setTextColor(Color.BLACK);
                        line = str;

                        // A new route makes any earlier stop invalid, so the stop view goes back
                        // to its hint and stop is cleared, forcing the user to choose again.
                        tv_stop.setText(R.string.hint_stop);
                        tv_stop.setTextColor(Color.GRAY);
                        stop = null;
                    } else {//选择的是站点
                        tv_stop.setText(str);
                        tv_stop.setTextColor(Color.BLACK);
                        stop = str;
                    }
                } else {
                    Toast("路线选择出错了，请重新选择");
                }
                L.e("选择的线路或站点是：" + str);
            } else if (requestCode == code_choose_grade) {
                String grade = data.getStringExtra("grade");
                tv_grade.setText(grade);
                tv_grade.setTextColor(Color.BLACK);
            }
        }
    }

    GradePopup mGradePopup;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isKey = false;
        // Back with the grade popup showing only closes the popup and consumes the key; otherwise
        // the normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && (mGradePopup != null && mGradePopup.isShowing())) {
            mGradePopup.dismiss();
            isKey = true;
        } else {
            isKey = super.onKeyDown(keyCode, event);
        }
        return isKey;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_register, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isfinish = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The action bar's home button closes the form without saving anything typed.
            finish();
            isfinish = true;
        } else {
            isfinish = super.onOptionsItemSelected(item);
        }
        return isfinish;
    }
}
