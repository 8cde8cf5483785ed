/*
 * Base adapter that keeps its items in its own list and binds each row by handing convert a
 * BaseAdapterHelper for the new or recycled view. The mutators change that list and then notify
 * the ListView.
 */
package com.school.bus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 单一条目布局的列表适配器，数据保存在自己的列表中，由 convert 填充每一行
 */
public abstract class QuickAdapter<T> extends BaseAdapter {
    protected final Context context;
    protected final int layoutResId;
    protected final List<T> data = new ArrayList<T>();

    public QuickAdapter(Context context, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
    }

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
        // Ids are just positions, so they shift when an item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseAdapterHelper helper = BaseAdapterHelper.get(context, convertView, parent, layoutResId, position);
        convert(helper, getItem(position));
        return helper.getView();
    }

    protected abstract void convert(BaseAdapterHelper helper, T item);

    public void addAll(List<T> elem) {
        // A null list adds nothing but still notifies.
        if (elem != null)
            data.addAll(elem);
        notifyDataSetChanged();
    }

    public void remove(int index) {
        // An index outside 0..size-1 throws before any notify.
        data.remove(index);
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
