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
    private TextView mFooterView;
    private boolean mEnablePullLoad = false;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHeaderView = makeTip(context, "下拉刷新");
        addHeaderView(mHeaderView, null, false);
        mFooterView = makeTip(context, "加载更多");
    }

    private TextView makeTip(Context context, String text) {
        TextView tip = new TextView(context);
        tip.setText(text);
        tip.setGravity(Gravity.CENTER);
        tip.setPadding(0, 20, 0, 20);
        return tip;
    }

    public void setPullRefreshEnable(boolean enable) {
        mHeaderView.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setPullLoadEnable(boolean enable) {
        if (enable && !mEnablePullLoad) {
            addFooterView(mFooterView, null, false);
        } else if (!enable && mEnablePullLoad) {
            removeFooterView(mFooterView);
        }
        mEnablePullLoad = enable;
    }

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
