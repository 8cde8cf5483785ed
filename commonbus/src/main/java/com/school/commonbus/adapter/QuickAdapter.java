/*
 * Backs a list view with an in-memory list and a single row layout. getView gets a
 * BaseAdapterHelper for the position, which may reuse the recycled convertView, and passes it with
 * the item to the subclass's convert. addAll, remove and clear change the list and then call
 * notifyDataSetChanged so the attached view redraws.
 */
package com.school.commonbus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一布局的通用适配器，子类在 convert 中填充每一行
 */
public abstract class QuickAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int layoutResId;
    /**
     * Owned by the adapter. addAll copies the caller's elements in, so later changes to the
     * caller's list do not show here.
     */
    private final List<T> data = new ArrayList<>();

    public QuickAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift on remove: after removing index 0, the item
        // that was at 1 reports id 0.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
        convert(helper, getItem(position));
        return helper.getView();
    }

    public void addAll(List<T> items) {
        // A null list adds nothing but still notifies the view.
        if (items != null) data.addAll(items);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        // An index outside 0 to getCount() - 1 throws IndexOutOfBoundsException before any notify.
        data.remove(index);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
