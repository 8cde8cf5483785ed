/*
 * Shows the logged-in user's stored messages in a list and lets them be deleted one at a time from
 * a context menu or in bulk through a multi-choice action mode. The list is rebuilt from
 * GlobalInfo's message list in onResume, and again whenever a broadcast with the message_received
 * action arrives while the screen is in the foreground. Each deletion goes through deleteListItem,
 * which removes the entry from GlobalInfo's list, from the adapter and from the Dao store. The
 * isCheck flag is shared between the action-mode listener and the adapter's convert, so rows show
 * their check buttons only while the action mode is open.
 */
package com.school.bus.Activity;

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
import com.school.bus.App.GlobalInfo;
import com.school.bus.App.MyApp;
import com.school.bus.Base.BaseActivity;
import com.school.bus.Bean.MessBean;
import com.school.bus.Bean.UserInfo;
import com.school.bus.R;
import com.school.bus.Utils.Dao;
import com.school.bus.Utils.L;
import com.school.bus.View.XListView;
import com.school.bus.adapter.BaseAdapterHelper;
import com.school.bus.adapter.QuickAdapter;

public class MessageActivity extends BaseActivity implements XListView.IXListViewListener {
    @ViewInject(R.id.listView)
    private ListView listView;
    @ViewInject(R.id.not_mess)
    private TextView not_mess;
    private QuickAdapter mAdapter;

    /**
     * True only between onCreateActionMode and onDestroyActionMode; convert reads it on every row
     * bind to decide whether the rd_btn check button is visible.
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
        UserInfo userInfo = GlobalInfo.getUserInfo(getApplicationContext());
        // A missing or logged-out user sends the screen to LoginActivity and finishes this one.
        if (userInfo == null || !userInfo.isLogin()) {
            openActivity(LoginActivity.class);
            finish();
        }
        isCheck = false;
        listView.setScrollingCacheEnabled(false);
        listView.setCacheColorHint(Color.TRANSPARENT);

        // The adapter starts empty and is filled by setListView; it is attached to the ListView
        // there, not here.
        mAdapter = new QuickAdapter<MessBean>(MessageActivity.this, R.layout.list_mess_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, final MessBean item) {
                L.e("-----------getContent " + item.getContent());
                helper.setText(R.id.content, item.getContent());
                helper.setVisible(R.id.rd_btn, isCheck);
                if (isCheck) {
                    // The checked state is taken from the ListView's own choice state for this
                    // position rather than from the MessBean, so every redraw mirrors whatever
                    // setItemChecked last set.
                    helper.setChecked(R.id.rd_btn, listView.isItemChecked(helper.getPosition()));
                    L.e("helper.getPosition()" + helper.getPosition());
                }
            }
        };

        //长按条目后进入多选编辑模式
        listView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            private int count;

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                L.e("选中状态改变 " + position);
                // Rebinds all rows so the rd_btn of the toggled position picks up its new ListView
                // check state.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Set before the refresh so the rebind that follows makes every row's check button
                // visible.
                isCheck = true;
                mAdapter.notifyDataSetChanged();
                mode.getMenuInflater().inflate(R.menu.menu_mess_edit, menu);
                L.e("长按Multi触发");
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed after creation.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                L.e("ActionItemClicked");
                switch (item.getItemId()) {
                    case R.id.action_all:
                        String text = item.getTitle().toString();
                        // The current menu title decides the action: if it reads the select-all
                        // caption every row is checked, otherwise every row is unchecked; the
                        // title is then swapped so the next tap does the opposite.
                        boolean isAll = TextUtils.equals("全选", text);
                        try {
                            for (int i = 0; i < listView.getCount(); i++) {
                                listView.setItemChecked(i, isAll);
                            }
                            mAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        item.setTitle(isAll ? "全不选" : "全选");
                        break;
                    case R.id.action_delete:
                        AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this);
                        builder.setTitle("提示");
                        builder.setMessage("确认删除所选的信息？");
                        builder.setNegativeButton("取消", null).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Walks from the last position down so that removing a row
                                    // never shifts the positions still to be visited; going upward
                                    // would skip the row after each deleted one.
                                    for (int i = listView.getCount() - 1; i >= 0; i--) {
                                        if (listView.isItemChecked(i)) {
                                            // Clears the check first, so the choice state does not
                                            // stay set on a position that is about to hold a
                                            // different item after the removal.
                                            listView.setItemChecked(i, false);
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

    private void setActionBarUp(boolean isup) {
        ActionBar ab = getSupportActionBar();
        if (ab != null)
            ab.setDisplayHomeAsUpEnabled(isup);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {//长按，显示上下文菜单ContextMenu触发
        AdapterView.AdapterContextMenuInfo acmInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int position = acmInfo.position;
        switch (item.getItemId()) {
            case 2:
                // The menu position is shifted down by one before deleting; for example, a long
                // press reported at position 3 deletes index 2 of the message list and adapter.
                boolean isDelete = deleteListItem(position - 1);
                if (!isDelete)
                    Toast("删除失败");
                L.e("删除 " + isDelete + "-" + (position - 1));
                break;
        }
        // Falls through to the superclass for every item, including the handled delete item 2.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {//长按，显示上下文菜单ContextMenu触发
        super.onCreateContextMenu(menu, v, menuInfo);
        // Item id 2 here is the id onContextItemSelected matches to run the delete.
        menu.add(0, 2, 1, "删除信息");
    }

    private void setListView() {
        try {
            // Clears and refills from GlobalInfo each time, so repeated calls from onResume and
            // the receiver do not stack duplicate rows; the adapter and empty view are re-attached
            // on each call.
            mAdapter.clear();
            mAdapter.addAll(GlobalInfo.getMessageList(getApplicationContext()));
            listView.setAdapter(mAdapter);
            listView.setEmptyView(not_mess);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only if all three removals (GlobalInfo list, adapter, Dao) finish without an
     * exception; an out-of-range pos throws from the first remove and yields false.
     */
    private boolean deleteListItem(int pos) {
        boolean isDelete = false;
        try {
            MessBean m = GlobalInfo.getMessageList(getApplicationContext()).remove(pos);
            mAdapter.remove(pos);
            Dao.getInstance(getApplicationContext()).delete(m);
            isDelete = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDelete;
    }

    public final static String message_received = "com.school.bus.message";
    MessageReceiver mMessageReceiver;

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // High priority only affects ordering among receivers of ordered broadcasts for this
        // action.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(message_received);
        registerReceiver(mMessageReceiver, filter);
    }

    /**
     * Inner class so onReceive can call setListView directly on this activity.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any other action is ignored even though only message_received is in the filter.
            if (message_received.equals(intent.getAction()))
                setListView();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is created and registered on every resume and unregistered in onPause, so
        // it is active only while the screen is in the foreground.
        registerMessageReceiver();
        setListView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mMessageReceiver);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_message, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isfinish = false;
        int id = item.getItemId();
        if (id == android.R.id.home) {
            checkIsLive();
            isfinish = true;
        } else {
            isfinish = super.onOptionsItemSelected(item);
        }
        return isfinish;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            checkIsLive();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void checkIsLive() {
        // More than one tracked activity means another screen sits underneath; otherwise
        // SplashActivity is opened first so finishing this one does not leave the app with no
        // screen.
        if (MyApp.allActivity != null && MyApp.allActivity.size() > 1) {//从其他界面打开
        } else {//没有其他界面时先打开启动页
            openActivity(SplashActivity.class);
        }
        finish();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

    }
}
