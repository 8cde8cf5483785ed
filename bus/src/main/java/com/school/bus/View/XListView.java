/*
 * ListView that adds one fixed text header in its constructor, so adapter rows start at list
 * position 1; the header can only be shown or hidden.
 */
package com.school.bus.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带一个头部的列表（位置 0 是头部，数据从 1 开始）
 */
public class XListView extends ListView {
    private TextView mHeaderView;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = new TextView(context);
        mHeaderView.setPadding(0, 20, 0, 20);
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setText("下拉刷新");
        // Passing false marks the header as not selectable, so taps on it are not reported as item
        // clicks.
        addHeaderView(mHeaderView, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        mHeaderView.setVisibility(enable ? VISIBLE : GONE);
    }

    /** 没有“加载更多”的尾部，调用者都只传 false */
    public void setPullLoadEnable(boolean enable) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
