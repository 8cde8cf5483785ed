/*
 * Shows the offline map packages known to the Baidu map SDK and lets the user download or delete
 * each one. localMapList is the shared state: updateView reloads it from MKOfflineMap and notifies
 * the adapter, and the adapter reads it for the count, the items and each row. Download progress
 * callbacks and row button taps both end in updateView, so the list redraws as states change. The
 * MKOfflineMap instance is created and initialised in initView and destroyed in onDestroy.
 */
package com.school.commonbuss.Activity.Map;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.school.commonbuss.App.AppLocation;
import com.school.commonbuss.Base.BaseActivity;
import com.school.commonbuss.R;
import com.school.commonbuss.Utils.L;

import java.util.ArrayList;

public class OfflineMapActivity extends BaseActivity implements MKOfflineMapListener {
	@ViewInject(R.id.listView)
	private ListView listView;
	private MKOfflineMap mOffline = null;
	// 保存全部离线地图信息
	private ArrayList<MKOLUpdateElement> localMapList = null;
	private LocalMapAdapter lAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_map);
		ViewUtils.inject(this);
		setActionBarTitle(getString(R.string.offline_map));
		initView();
	}

	private void initView() {
		mOffline = new MKOfflineMap();
		mOffline.init(this);
		// lAdapter is still null at this point, so updateView skips the notify, and the adapter
		// built next reads the loaded list directly.
		localMapList = updateView();
		lAdapter = new LocalMapAdapter();
		listView.setAdapter(lAdapter);
	}

	/**
	 * 离线地图回调函数
	 *
	 * @param type
	 *            消息类型
	 * @param state
	 *            状态码
	 *            <p>
	 *            --{@link MKOfflineMap#TYPE_DOWNLOAD_UPDATE}
	 *            离线地图下载或更新的状态变化时对应的回调，对应的回调参数信息为返回一个update消息,通过此消息，可以得到哪个城市的下载，更新状态发生了变化
	 *            --{@link MKOfflineMap#TYPE_NEW_OFFLINE}
	 *            新安装了一个离线包，对应的回调参数信息为返回一个add消息,通过此消息，可以得到新安装离线包的城市
	 *            --{@link MKOfflineMap#TYPE_VER_UPDATE}
	 *            离线地图版本的更新，对应的回调参数信息为一个ver消息,提示客户端更新离线包
	 *            state返回值及定义在{@link MKOfflineMap}
	 */
	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
			case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
				// state is used as the id for getUpdateInfo, and the list is reloaded only when
				// that lookup returns a record.
				MKOLUpdateElement update = mOffline.getUpdateInfo(state);
				if (update != null) {
					updateView();
				}
				break;
			}
			case MKOfflineMap.TYPE_NEW_OFFLINE:
				Log.d("OfflineDemo", String.format("add offlinemap num:%d", state));
				break;
			case MKOfflineMap.TYPE_VER_UPDATE:
				break;
		}
	}

	public ArrayList<MKOLUpdateElement> updateView() {
		// The field is reassigned on every call, so the adapter always reads the latest list
		// object.
		localMapList = mOffline.getAllUpdateInfo();
		if (localMapList == null) {
			// An empty list keeps getCount at zero instead of dereferencing null.
			localMapList = new ArrayList<>();
			try {
				// Any exception here, such as one from reading the current location's city, is
				// caught and logged, so the screen still opens with an empty list.
				String cityName = AppLocation.location.getCity();
				ArrayList<MKOLSearchRecord> records = mOffline.searchCity(cityName);
				// Only an exact single match is acted on; zero or several results leave nothing
				// queued.
				if (records != null && records.size() == 1) {
					// 当前城市离线包未下载则进行下载
					mOffline.start(records.get(0).cityID);
					// 暂停下载,界面可显示排队中
					mOffline.pause(records.get(0).cityID);
				}
				L.e(cityName);
			} catch (Exception e) {
				L.e("获取城市出错");
			}
		}
		if (lAdapter != null) {
			lAdapter.notifyDataSetChanged();
		}
		return localMapList;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and releases the instance created in initView.
		mOffline.destroy();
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

	public class LocalMapAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return localMapList.size();
		}

		@Override
		public Object getItem(int index) {
			return localMapList.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup parent) {
			MKOLUpdateElement e = (MKOLUpdateElement) getItem(index);
			view = View.inflate(OfflineMapActivity.this, R.layout.offline_localmap_list, null);
			initViewItem(view, e);
			return view;
		}

		void initViewItem(View view, final MKOLUpdateElement e) {
			Button btn = (Button) view.findViewById(R.id.remove);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView update = (TextView) view.findViewById(R.id.update);
			TextView ratio = (TextView) view.findViewById(R.id.ratio);
			// A ratio of 0 leaves the progress text as it is in the inflated layout.
			if (e.ratio != 0)
				ratio.setText(e.ratio + "%");
			title.setText(e.cityName);
			if (e.update)
				update.setText("可更新");
			else
				update.setText("最新");

			// Complete and current (ratio 100 with no update) makes the button delete; anything
			// else, such as 100 with an update or 40 percent, makes it download. The click handler
			// repeats the same test on the captured element, so the label and the action agree.
			if (e.ratio == 100 && !e.update) {
				btn.setText("删除");
			} else {
				btn.setText("下载");
			}
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (e.ratio == 100 && !e.update) {
						mOffline.remove(e.cityID);
					} else {
						mOffline.start(e.cityID);
					}
					// Reloads from the SDK so the rows reflect the new state after remove or
					// start.
					updateView();
				}
			});
		}

	}
}
