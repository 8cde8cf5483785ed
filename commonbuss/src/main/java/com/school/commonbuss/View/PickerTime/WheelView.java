package com.school.commonbuss.View.PickerTime;

import android.content.Context;
import android.view.View;

/**
 * 滚轮选择控件：持有一个 WheelAdapter 和当前项，当前项改变时通知 OnWheelChangedListener
 */
public class WheelView extends View {

    private WheelAdapter adapter;
    private int currentItem = 0;
    private OnWheelChangedListener changedListener;

    public WheelView(Context context) {
        super(context);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        changedListener = listener;
    }

    public void setCurrentItem(int index) {
        if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        if (changedListener != null) {
            changedListener.onChanged(this, old, currentItem);
        }
    }
}
