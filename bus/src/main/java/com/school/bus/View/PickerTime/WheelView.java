/*
 * A bare View with one code constructor and no drawing or wheel logic of its own.
 */
package com.school.bus.View.PickerTime;

import android.content.Context;
import android.view.View;

/**
 * 滚轮选择控件；应用里没有创建它，只有 OnWheelChangedListener 和 OnWheelScrollListener 用到这个类型
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }
}
