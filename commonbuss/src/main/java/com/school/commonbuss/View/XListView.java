/*
 * A ListView that adds a centred, padded text header when it is built. The refresh switch only
 * shows or hides that header, and the load-more switch does nothing, so neither changes the list's
 * data.
 */
package com.school.commonbuss.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带下拉刷新头部的ListView。头部总占第0行，所以数据从第1行开始
 */
public class XListView extends ListView {

    private TextView mHeaderView;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = new TextView(context);
        mHeaderView.setText("下拉刷新");
        mHeaderView.setGravity(Gravity.CENTER);
        mHeaderView.setPadding(0, 20, 0, 20);
        // Passing false makes the header not selectable, so it never acts as an item.
        addHeaderView(mHeaderView, null, false);
    }

    public void setPullRefreshEnable(boolean enable) {
        // GONE hides the header, but it stays in the list as a header row.
        mHeaderView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    /** 没有“加载更多”的尾部，调用者都只传 false */
    public void setPullLoadEnable(boolean enable) {
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
