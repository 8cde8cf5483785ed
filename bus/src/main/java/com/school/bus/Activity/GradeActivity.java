/*
 * Shows a list of grades fetched from the server and returns the tapped one to the screen that
 * opened this one. onCreate binds the views, builds the adapter, wires the click listener and then
 * starts a POST request. The callback parses the JSON array into mList, fills the adapter and
 * attaches it to the list. A tap puts the chosen grade in a result Intent under "grade" and
 * finishes with RESULT_OK. The click handler relies on mList having been filled by that callback.
 */
package com.school.bus.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.school.bus.App.URL;
import com.school.bus.Base.BaseActivity;
import com.school.bus.Iml.NetWorkIml;
import com.school.bus.R;
import com.school.bus.Utils.HttpHelper;
import com.school.bus.Utils.L;
import com.school.bus.View.XListView;
import com.school.bus.adapter.BaseAdapterHelper;
import com.school.bus.adapter.QuickAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GradeActivity extends BaseActivity implements NetWorkIml {


    @ViewInject(R.id.listView)
    private XListView mListView;
    private HttpHelper httpHelper;
    private List<Grade> mList;
    private QuickAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);
        // Injection must follow setContentView so mListView is bound before intView uses it.
        ViewUtils.inject(this);
        setActionBarTitle("选择班级");
        intView();
        initListener();
        // The request starts last so the adapter already exists when the callback calls addAll on
        // it.
        startNetWork();
    }

    private void intView() {
        // Both pull gestures are off, so the list is loaded only once, here.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);

        // Each row shows just the grade string in its title view.
        mAdapter = new QuickAdapter<Grade>(GradeActivity.this, R.layout.list_line_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, Grade item) {
                helper.setText(R.id.title, item.getGrade());
            }
        };

    }

    private void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GradeActivity.this, RegisterActivity.class);
                // If mList is still null or the index is out of range, the exception is caught and
                // the result is sent without the "grade" extra.
                try {
                    // the list view's header takes position 0
                    intent.putExtra("grade", mList.get(position - 1).getGrade());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void startNetWork() {
        // The helper is created on the first call and reused on later ones.
        if (httpHelper == null) {
            httpHelper = new HttpHelper(this);
        }
        httpHelper.start(HttpRequest.HttpMethod.POST, URL.grade, null, null, true, listener);
    }

    private HttpHelper.CallBackListener listener = new HttpHelper.CallBackListener() {
        @Override
        public void onSuccess(String string) {
            L.e(string);
            try {
                Type type = new TypeToken<ArrayList<Grade>>() {
                }.getType();
                // Gson maps each JSON object's "grade" key to Grade.grade; for example
                // [{"grade":"A"}] yields one row titled "A".
                mList = new Gson().fromJson(string, type);
                mAdapter.addAll(mList);
                // The adapter is attached only once data has arrived, so the list stays blank
                // until then.
                mListView.setAdapter(mAdapter);

            } catch (Exception ex) {
                // A parse failure is only printed, and the list keeps no adapter.
                ex.printStackTrace();
            }
        }

        @Override
        public void onFailure(HttpException error, String msg) {

        }

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu stays empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up button closes the screen without setting a result.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The field name must match the JSON key "grade" for Gson to fill it.
     */
    class Grade {
        private String grade;

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }
    }

}
