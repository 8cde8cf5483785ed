/*
 * Shows a one-level pick list of companies, routes or stops and returns the picked entry's title
 * to the caller as the activity result. Two boolean intent extras choose the mode: company mode
 * shows a search box and loads only when a query is submitted, while route and stop modes post to
 * the server as soon as the screen opens. Each server reply is parsed with Gson into a list of
 * RouteBean that replaces mList, and the same list is pushed into one QuickAdapter. A row click
 * reads its entry from mList, so the list from the latest reply decides what is returned.
 */
package com.school.commonbus.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.school.commonbus.App.URL;
import com.school.commonbus.Base.BaseActivity;
import com.school.commonbus.Bean.RouteBean;
import com.school.commonbus.Iml.NetWorkIml;
import com.school.commonbus.R;
import com.school.commonbus.Utils.CommonUtils;
import com.school.commonbus.Utils.HttpHelper;
import com.school.commonbus.Utils.L;
import com.school.commonbus.View.XListView;
import com.school.commonbus.adapter.BaseAdapterHelper;
import com.school.commonbus.adapter.QuickAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择企业、路线或者站点的列表
 */
public class ListActivity extends BaseActivity implements NetWorkIml {

	@ViewInject(R.id.listView)
	private XListView mListView;
	/**
	 * Holds the entries from the most recent successful reply, and item clicks index into it, so
	 * it must match what the adapter shows.
	 */
	private List<RouteBean> mList;
	private QuickAdapter mAdapter;
	/**
	 * Mode flags read once in onCreate; company mode wins over route mode when both are set, and
	 * with neither set the screen picks a stop.
	 */
	boolean isChooseRoute;
	boolean isChooseCompany;
	@ViewInject(R.id.layout_search)
	private LinearLayout layout_search;
	@ViewInject(R.id.ed_company)
	private EditText ed_company;
	@ViewInject(R.id.btn_search)
	private Button btn_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		ViewUtils.inject(this);
		isChooseRoute = getIntent().getBooleanExtra("isChooseRoute", false);
		isChooseCompany = getIntent().getBooleanExtra("isChooseCompany", false);
		setActionBarTitle(isChooseCompany ? "选择企业" : isChooseRoute ? "选择路线"
				: "选择站点");

		intView();
		initListener();
		// Company mode waits for a typed query, so no request is sent until the search button is
		// used.
		if (isChooseCompany) {
			layout_search.setVisibility(View.VISIBLE);
		} else
			startNetWork();
	}

	private void intView() {
		// Paging and pull-to-refresh are both off because each request returns the whole list in
		// one reply.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		// Rows show only the title of each RouteBean.
		mAdapter = new QuickAdapter<RouteBean>(this, R.layout.list_line_item) {

			@Override
			protected void convert(BaseAdapterHelper helper, RouteBean item) {
				helper.setText(R.id.title, item.getTitle());
			}
		};
	}

	private void initListener() {
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ListActivity.this,
						RegisterActivity.class);
				try {
					// The click position is shifted down by one before indexing mList; if the
					// lookup throws, the exception is caught and the result is still returned,
					// only without the title.
					intent.putExtra("title", mList.get(position - 1).getTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Route and stop picks send back the route flag so the receiver can tell which
				// kind was chosen, while company picks send back the entry's type instead.
				if (!isChooseCompany)
					intent.putExtra("isChooseRoute", isChooseRoute);
				else {
					// 公司搜索时带回类型
					try {
						intent.putExtra("type", mList.get(position - 1)
								.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * Shared reply handler for the route and stop loads started by startNetWork.
	 */
	private HttpHelper.CallBackListener listener = new HttpHelper.CallBackListener() {
		@Override
		public void onSuccess(String info) {
			L.e(info);
			try {
				Type type = new TypeToken<ArrayList<RouteBean>>() {
				}.getType();
				// A new list replaces mList and the adapter contents, so earlier results are
				// dropped.
				mList = new Gson().fromJson(info, type);
				mAdapter.clear();
				mAdapter.addAll(mList);
				mListView.setAdapter(mAdapter);

				// The empty-list toast names routes in route mode and stops otherwise.
				if (mList == null || mList.size() == 0) {
					L.e("mList..111.");
					Toast(isChooseRoute ? "未存在路线" : "未存在站点");
				} else {
					L.e("mList...");
				}

			} catch (Exception e) {
				e.printStackTrace();
				L.e("chucuole");
			}
		}

		@Override
		public void onFailure(HttpException e, String s) {

		}
	};

	private HttpHelper httpHelper, httpSearchHelper;

	@Override
	public void startNetWork() {
		// The helper is created on first use and reused by later loads.
		if (httpHelper == null)
			httpHelper = new HttpHelper(this);
		RequestParams params = new RequestParams();
		String url = URL.routeAll;
		// The caller's type extra is forwarded unchanged in both modes.
		params.addBodyParameter("type", getIntent().getStringExtra("type"));
		// 选择站点，必须提交路线名称
		if (!isChooseRoute) {
			// Stop mode switches to the stop endpoint and must also send the route name from the
			// intent as the subtitle field.
			url = URL.routeAllStop;
			String routeName = getIntent().getStringExtra("routeName");
			params.addBodyParameter("subtitle", routeName);
			L.e(url + "?subtitle=" + routeName);
		} else
			L.e(url);
		httpHelper.start(HttpRequest.HttpMethod.POST, url, params, null, true, listener);
	}

	public void startSearchNetWork() {
		if (httpSearchHelper == null)
			httpSearchHelper = new HttpHelper(this);
		RequestParams params = new RequestParams();
		// Trimmed query, so a query of only spaces is already stopped by checkSearch.
		String title = ed_company.getText().toString().trim();
		params.addBodyParameter("title", title);
		L.e(URL.searchCompany + "?title=" + title);
		httpSearchHelper.start(HttpRequest.HttpMethod.POST, URL.searchCompany,
				params, null, true, new HttpHelper.CallBackListener() {
					@Override
					public void onSuccess(String info) {
						L.e(info);
						try {
							Type type = new TypeToken<ArrayList<RouteBean>>() {
							}.getType();
							// Search results replace mList, so a following click returns an entry
							// from this search.
							mList = new Gson().fromJson(info, type);
							mAdapter.clear();
							mAdapter.addAll(mList);
							mListView.setAdapter(mAdapter);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {

					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@OnClick(R.id.btn_search)
	public void clickView(View view) {
		switch (view.getId()) {
		case R.id.btn_search:
			// checkSearch returns true when the field is empty, so only a non-empty query starts a
			// search and hides the keyboard.
			if (!checkSearch()) {
				startSearchNetWork();
				CommonUtils.hideSoft(this);
			}
			break;

		default:
			break;
		}
	}

	private boolean checkSearch() {
		String title = ed_company.getText().toString().trim();
		boolean isEmpty = false;
		// An empty query just moves focus back to the field, with no message.
		if (TextUtils.isEmpty(title)) {
			ed_company.requestFocus();
			isEmpty = true;
		}
		return isEmpty;
	}

}
