/*
 * Adds a single text header that shows the refresh state and last refresh time, and starts a
 * refresh when the user drags down far enough from the top. onTouchEvent sets the refreshing flag
 * and calls onRefresh; the caller must call stopRefresh to clear the flag, or no further pull is
 * accepted.
 */
package com.school.commonbus.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新的 ListView。始终有且只有一个头部行（位置 0），
 * 列表第一项的位置是 1；关闭下拉刷新时头部行高度为 0。
 */
public class XListView extends ListView {
    private final TextView mHeaderText;
    private IXListViewListener mListener;
    private boolean mEnablePullRefresh = true;
    private boolean mRefreshing = false;
    private String mRefreshTime = "";
    /**
     * -1 means no press is recorded; ACTION_DOWN sets it and ACTION_UP resets it.
     */
    private float mDownY = -1;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout header = new LinearLayout(context);
        mHeaderText = new TextView(context);
        // Ten density-independent pixels, converted to pixels for this screen.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        mHeaderText.setPadding(pad, pad, pad, pad);
        header.addView(mHeaderText);
        // Not selectable and with no data, the header does not act as a clickable item.
        addHeaderView(header, null, false);
        showHeader("下拉刷新");
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Disabling also makes onTouchEvent ignore pulls.
        mHeaderText.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * 本列表不分页，上拉加载不做任何事
     */
    public void setPullLoadEnable(boolean enable) {
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setRefreshTime(String time) {
        mRefreshTime = time;
        // During a refresh the header keeps its refreshing text, and the new time appears at
        // stopRefresh.
        if (!mRefreshing) showHeader("下拉刷新");
    }

    public void stopRefresh() {
        // Clears the flag that blocks further pulls.
        mRefreshing = false;
        showHeader("下拉刷新");
    }

    private void showHeader(String state) {
        // The time is appended even when empty, which leaves only the label and the prefix.
        mHeaderText.setText(state + "  最后更新：" + mRefreshTime);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the drag distance correct even as the list moves
                // under the finger.
                mDownY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // 在列表顶部向下拉过头部高度即刷新
                if (mEnablePullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
                        && mDownY >= 0 && ev.getRawY() - mDownY > mHeaderText.getHeight()) {
                    mRefreshing = true;
                    showHeader("正在刷新...");
                    if (mListener != null) mListener.onRefresh();
                }
                mDownY = -1;
                break;
        }
        // The event always reaches ListView as well, so normal scrolling still works.
        return super.onTouchEvent(ev);
    }
}
