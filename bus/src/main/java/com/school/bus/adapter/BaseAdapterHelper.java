/*
 * View holder for one list row. get inflates a row only when no recycled view is given and stores
 * the helper as that view's tag; otherwise it recovers the helper and updates its position. Child
 * views are looked up once per id and cached, and the setters return the helper for chaining.
 */
package com.school.bus.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

/**
 * 列表一行的视图缓存，供 QuickAdapter.convert 设置各个控件
 */
public class BaseAdapterHelper {
    private final SparseArray<View> views = new SparseArray<View>();
    private final View convertView;
    private int position;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * A non-null convertView must have been made here, or the tag cast fails. layoutId is ignored
     * for a recycled view, so one adapter can use only one row layout.
     */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        BaseAdapterHelper helper = convertView == null ? new BaseAdapterHelper(context, parent, layoutId)
                : (BaseAdapterHelper) convertView.getTag();
        helper.position = position;
        return helper;
    }

    public View getView() {
        return convertView;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            // A missing id stores null and is looked up again next time. The cast is unchecked, so
            // a wrong target type fails at the caller's assignment.
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    /**
     * 数据中的位置
     */
    public int getPosition() {
        return position;
    }

    public BaseAdapterHelper setText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseAdapterHelper setVisible(int viewId, boolean visible) {
        getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public BaseAdapterHelper setChecked(int viewId, boolean checked) {
        ((Checkable) getView(viewId)).setChecked(checked);
        return this;
    }

    public BaseAdapterHelper setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    public BaseAdapterHelper setBackgroundRes(int viewId, int backgroundRes) {
        getView(viewId).setBackgroundResource(backgroundRes);
        return this;
    }
}
