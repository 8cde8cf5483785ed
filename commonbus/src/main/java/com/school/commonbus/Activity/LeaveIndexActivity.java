/*
 * Lists the logged-in student's leave requests in a pull-to-refresh list. Each refresh posts the
 * school number to the leave-list endpoint, parses the JSON reply as an array of LeaveBean and
 * replaces the adapter contents with it. The request runs on create, on pull-down, and when
 * LeaveActivity returns RESULT_OK for the leave request code; each path ends by stopping the
 * refresh indicator.
 */
package com.school.commonbus.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.school.commonbus.App.GlobalInfo;
import com.school.commonbus.App.URL;
import com.school.commonbus.Base.BaseActivity;
import com.school.commonbus.Bean.LeaveBean;
import com.school.commonbus.Iml.NetWorkIml;
import com.school.commonbus.R;
import com.school.commonbus.Utils.HttpHelper;
import com.school.commonbus.Utils.L;
import com.school.commonbus.Utils.TimeUtils;
import com.school.commonbus.View.XListView;
import com.school.commonbus.adapter.BaseAdapterHelper;
import com.school.commonbus.adapter.QuickAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class LeaveIndexActivity extends BaseActivity implements NetWorkIml, XListView.IXListViewListener {
    @ViewInject(R.id.listView)
    private XListView mListView;
    private QuickAdapter mAdapter;
    private HttpHelper httpHelper;
    /**
     * Request code passed when opening LeaveActivity and matched again in onActivityResult.
     */
    private static int code_leave = 1;
    /**
     * Last parsed list, replaced on each successful response.
     */
    private List<LeaveBean> mList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leave_index);
        setActionBarTitle(getString(R.string.leave));
        ViewUtils.inject(this);
        initView();
        startNetWork();
    }

    private void initView() {
        mListView.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled; loading more is turned off, in line with the empty
        // onLoadMore.
        mListView.setPullLoadEnable(false);
        mListView.setXListViewListener(this);
        mListView.setRefreshTime(TimeUtils.getTimeNow());

        // The adapter is created here but attached to the list only after the first successful
        // response.
        mAdapter = new QuickAdapter(this, R.layout.list_leave_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, Object item) {
                LeaveBean bean = (LeaveBean) item;
                helper.setText(R.id.cause, bean.getReason());
                // Begin and end times are shown through TimeUtils.longToString, from the same
                // millisecond values LeaveActivity sends.
                helper.setText(R.id.start_time, TimeUtils.longToString(bean.getBegintime()));
                helper.setText(R.id.end_time, TimeUtils.longToString(bean.getEndtime()));
            }
        };

    }

    @OnClick({R.id.layout_leave})
    public void click(View view) {
        switch (view.getId()) {

            case R.id.layout_leave:
                openActForResult(LeaveActivity.class, code_leave);
                break;
        }
    }

    @Override
    public void startNetWork() {
        if (httpHelper == null) {
            httpHelper = new HttpHelper(this);
        }
        RequestParams params = new RequestParams();
        // Any exception while reading the user info or starting the request is logged and the
        // refresh indicator stopped, so the list does not stay in its loading state.
        try {
            params.addBodyParameter("student", GlobalInfo.getUserInfo(this).getSchoolno());

            L.e(URL.leaveList
                    + "?student=" + GlobalInfo.getUserInfo(this).getSchoolno());

            httpHelper.start(HttpRequest.HttpMethod.POST,
                    URL.leaveList,
                    params, null, true, listener);
        } catch (Exception e) {
            e.printStackTrace();
            L.e("刷新出错了");
            mListView.stopRefresh();
        }
    }

    /**
     * Shared callback for every refresh; as a field it is reused by each startNetWork call.
     */
    private HttpHelper.CallBackListener listener = new HttpHelper.CallBackListener() {
        @Override
        public void onSuccess(String info) {
            L.e(info);
            try {
                Type type = new TypeToken<ArrayList<LeaveBean>>() {
                }.getType();
                // The reply must be a JSON array of leave objects; if parsing or the adapter
                // update throws, the old rows stay and only the refresh state is reset below.
                mList = new Gson().fromJson(info, type);
                // Clearing before adding makes each refresh a full replacement instead of
                // appending duplicate rows.
                mAdapter.clear();
                mAdapter.addAll(mList);
                mListView.setAdapter(mAdapter);
                // The empty view is set after the adapter so the placeholder shows when the parsed
                // list has no items.
                mListView.setEmptyView(findViewById(R.id.not_mess));
            } catch (Exception e) {
                e.printStackTrace();
            }
            mListView.setRefreshTime(TimeUtils.getTimeNow());
            mListView.stopRefresh();
        }

        @Override
        public void onFailure(HttpException e, String s) {
            mListView.stopRefresh();
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful submission from LeaveActivity triggers a reload; backing out leaves
        // the list as it is.
        if (resultCode == RESULT_OK && requestCode == code_leave) {
            startNetWork();
        }
    }

    @Override
    public void onRefresh() {
        startNetWork();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_leave_index, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        boolean isItem = true;
        if (id == android.R.id.home) {
            finish();
        } else {
            isItem = super.onOptionsItemSelected(item);
        }
        return isItem;
    }
}
