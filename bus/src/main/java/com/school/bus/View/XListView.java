package com.school.bus.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 带一个头部的列表（位置 0 是头部，数据从 1 开始）；在顶部下拉可刷新
 */
public class XListView extends ListView {
    private TextView mHeaderView;
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad = true;
    private IXListViewListener mListViewListener;
    private String mRefreshTime = "";
    private float mDownY = -1;

    public XListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    private void initWithContext(Context context) {
        mHeaderView = new TextView(context);
        mHeaderView.setPadding(0, 20, 0, 20);
        mHeaderView.setGravity(android.view.Gravity.CENTER);
        addHeaderView(mHeaderView, null, false);
        setHeaderText("下拉刷新");
    }

    private void setHeaderText(String text) {
        mHeaderView.setText(text + (mRefreshTime.length() > 0 ? "  上次更新：" + mRefreshTime : ""));
        mHeaderView.setVisibility(mEnablePullRefresh ? VISIBLE : GONE);
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        setHeaderText("下拉刷新");
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time == null ? "" : time;
        setHeaderText("下拉刷新");
    }

    public void stopRefresh() {
        setHeaderText("下拉刷新");
    }

    public void setXListViewListener(IXListViewListener l) {
        mListViewListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // 在列表顶部下拉超过 100 像素时刷新
                if (mEnablePullRefresh && mListViewListener != null && getFirstVisiblePosition() == 0
                        && mDownY >= 0 && ev.getRawY() - mDownY > 100) {
                    setHeaderText("正在刷新...");
                    mListViewListener.onRefresh();
                }
                mDownY = -1;
                break;
        }
        return super.onTouchEvent(ev);
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
