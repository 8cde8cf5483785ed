/*
 * Base popup that fills the screen width and takes focus. It dims the host activity to 0.8 alpha
 * as soon as it is constructed and restores 1.0 when dismissed.
 */
package com.school.bus.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.school.bus.R;

public class PopupBase extends PopupWindow implements PopupWindow.OnDismissListener {
    private Context mContext;

    public PopupBase(Context context) {
        mContext = context;
        //设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        //设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popuAnimate);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        backgroundAlpha(0.8f);
        // This registration is what undoes the dimming; a subclass that sets another dismiss
        // listener replaces it, and the window stays dimmed.
        this.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
    }

    public void backgroundAlpha(float bgAlpha) {
        // mContext must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) mContext;
        Window win = activity.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        win.setAttributes(lp);
    }
}
