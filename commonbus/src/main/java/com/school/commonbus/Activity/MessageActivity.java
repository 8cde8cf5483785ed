/*
 * Shows the stored messages in a list and lets the user delete them, one at a time through a
 * long-press context menu or in bulk through a multi-choice action mode with select-all and a
 * confirm dialog. Rows come from the shared list returned by GlobalInfo.getMessageList. Each
 * delete removes the row from that list, from the adapter and from the Dao. A receiver registered
 * in onResume and unregistered in onPause reloads the list when the message action is broadcast.
 * The isCheck flag is shared between the action-mode callbacks and the adapter's convert, and
 * decides whether the per-row check buttons are drawn.
 */
package com.school.commonbus.Activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.school.commonbus.App.GlobalInfo;
import com.school.commonbus.App.MyApp;
import com.school.commonbus.Base.BaseActivity;
import com.school.commonbus.Bean.MessBean;
import com.school.commonbus.Bean.UserInfo;
import com.school.commonbus.R;
import com.school.commonbus.Utils.Dao;
import com.school.commonbus.Utils.L;
import com.school.commonbus.View.XListView;
import com.school.commonbus.adapter.BaseAdapterHelper;
import com.school.commonbus.adapter.QuickAdapter;

/**
 * 消息显示界面
 * 
 */

public class MessageActivity extends BaseActivity implements
		XListView.IXListViewListener {

	@ViewInject(R.id.listView)
	private ListView listView;
	@ViewInject(R.id.not_mess)
	private TextView not_mess;
	private QuickAdapter mAdapter;

	/**
	 * Created anew in each onResume and unregistered in onPause, so it is registered only while
	 * the activity is in the foreground.
	 */
	MessageReceiver mMessageReceiver;
	/**
	 * Action the receiver filters on; a broadcast with this action makes the list reload from the
	 * shared message list.
	 */
	public static final String message_received = "com.school.bus.message";
	/**
	 * True only while the multi-choice action mode is open; convert reads it to show the check
	 * buttons, so each change is followed by notifyDataSetChanged to redraw the rows.
	 */
	private boolean isCheck = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		setActionBarTitle("消息");
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		UserInfo u = GlobalInfo.getUserInfo(getApplicationContext());

		// Without a logged-in user, LoginActivity is opened and this activity finishes; finish
		// does not return early, so the rest of initView still runs.
		if (u != null && u.isLogin()) {

		} else {
			openActivity(LoginActivity.class);
			finish();
		}
		isCheck = false;
		// 长按删除事件 关闭listview缓存
		listView.setScrollingCacheEnabled(false);
		listView.setCacheColorHint(Color.TRANSPARENT);
		// 初始化数据 适配器
		mAdapter = new QuickAdapter<MessBean>(this,
				R.layout.list_mess_item) {
			@Override
			protected void convert(BaseAdapterHelper helper, MessBean item) {
				L.e("-----------getContent " + item.getContent());
				helper.setText(R.id.content, item.getContent());
				helper.setVisible(R.id.rd_btn, isCheck);
				// The row's checked state comes from the ListView's own checked positions and not
				// from MessBean, so the adapter keeps no selection state of its own.
				if (isCheck) {
					helper.setChecked(R.id.rd_btn,
							listView.isItemChecked(helper.getPosition()));
					L.e("helper.getPosition()" + helper.getPosition());
				}
			}
		};

		listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
			private int d;

			@Override
			public void onItemCheckedStateChanged(ActionMode mode,
					int position, long id, boolean checked) {
				L.e("选中状态改变 " + position);
				// Redraws so that the toggled position's check button matches the ListView's
				// checked state.
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				isCheck = true;
				mAdapter.notifyDataSetChanged();
				// 注册一个Menu
				mode.getMenuInflater().inflate(R.menu.menu_mess_edit, menu);
				L.e("长按Multi触发");
				return true;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				L.e("ActionItemClicked");
				switch (item.getItemId()) {
				case R.id.action_all:
					// The menu title doubles as the toggle state: "全选" checks every row and
					// renames the item "全不选", and the next tap unchecks all rows and renames it
					// back.
					String title = item.getTitle().toString();
					boolean checkAll = TextUtils.equals("全选", title);
					try {
						for (int i = 0; i < listView.getCount(); i++) {
							listView.setItemChecked(i, checkAll);
						}
						mAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					item.setTitle(checkAll ? "全不选" : "全选");
					break;
				// 点击删除
				case R.id.action_delete:
					AlertDialog.Builder b = new AlertDialog.Builder(
							MessageActivity.this);
					b.setTitle("提示");
					b.setMessage("确认删除所选的信息？");
					b.setNegativeButton("取消", null)
							.setPositiveButton("确认",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {

											try {
												// Walks from last to first because each delete
												// shifts later rows down. With rows 1 and 3 of five
												// checked, deleting 3 and then 1 hits the right
												// items, whereas ascending order would remove 1 and
												// then the row that had moved into index 3.
												for (int i = listView
														.getCount() - 1; i >= 0; i--) {
													if (listView
															.isItemChecked(i)) {
														// Unchecks first so the checked flag does not carry
														// over to the row that slides into this position.
														listView.setItemChecked(i,false);
														if (!deleteListItem(i))
															Toast("删除失败");
														
													}
												}

											} catch (Exception e) {
												e.printStackTrace();
											}

										}
									}).show();

					break;

				default:
					break;
				}
				return true;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
				isCheck = false;
				mAdapter.notifyDataSetChanged();
			}

		});
		
		
	}

	private void setActionBarUp(boolean up) {
		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ab.setDisplayHomeAsUpEnabled(up);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int pos = info.position;
		switch (item.getItemId()) {
		case 2:
			// 删除列表数据
			boolean b = deleteListItem(pos - 1);
			if (!b)
				Toast("删除失败");
			L.e("删除 " + b + "-" + (pos - 1));

			break;
		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item id 2 is the id that onContextItemSelected matches for delete.
		menu.add(0, 2, 1, "删除信息");

	}

	/**
	 * 设置listview
	 */
	private void setListView() {
		// Runs on every resume and on each matching broadcast; clearing first keeps the rows from
		// doubling when the list is loaded again.
		try {
			mAdapter.clear();
			mAdapter.addAll(GlobalInfo.getMessageList(getApplicationContext()));
			listView.setAdapter(mAdapter);
			listView.setEmptyView(not_mess);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除列表数据
	 */
	private boolean deleteListItem(int pos) {
		boolean b;
		try {
			// Removes the same index from the shared list and from the adapter, which stay aligned
			// because setListView fills the adapter from that list in order. An out-of-range index
			// throws before anything changes and returns false. If the Dao delete fails, both
			// removals have already happened but false is still returned.
			MessBean m = GlobalInfo.getMessageList(getApplicationContext())
					.remove(pos);
			mAdapter.remove(pos);
			// 删除数据库数据
			Dao.getInstance(getApplicationContext()).delete(m);

			b = true;
		} catch (Exception e) {
			e.printStackTrace();
			b = false;
		}
		return b;
	}

	/**
	 * 注册接收到消息的广播
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The high priority only affects this receiver's order among the receivers of an ordered
		// broadcast.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(message_received);
		registerReceiver(mMessageReceiver, filter);
	}

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (message_received.equals(intent.getAction())) {
				setListView();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		registerMessageReceiver();
		setListView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so each registration is undone once.
		unregisterReceiver(mMessageReceiver);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_message, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean b;
		if (item.getItemId() == android.R.id.home) {
			checkIsLive();
			b = true;
		} else {
			b = super.onOptionsItemSelected(item);
		}
		return b;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 捕捉返回键
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			checkIsLive();
		}

		return super.onKeyDown(keyCode, event);
	}

	private void checkIsLive() {
		// If no other activity is tracked, SplashActivity is opened before finishing so that
		// leaving with back or home does not end on an empty task.
		if (MyApp.allActivity == null || MyApp.allActivity.size() <= 1) {
			openActivity(SplashActivity.class);
		}
		finish();
	}
}
