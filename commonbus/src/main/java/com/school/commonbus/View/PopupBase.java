/*
 * Base for bottom popups: full width, focusable, slide animation and a translucent background. It
 * dims the host Activity to 0.8 opacity from construction until dismissal restores 1.
 */
package com.school.commonbus.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.school.commonbus.R;

/**
 * popup的父窗口
 * popup消失时恢复屏幕原先透明度
 *
 */
public class PopupBase extends PopupWindow implements PopupWindow.OnDismissListener{
    private Context mContext;
    public PopupBase(Context context){
        mContext = context;
        // 设置弹窗大小
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 在空白处弹窗关闭
        setFocusable(true);
        // 底部弹出
        setAnimationStyle(R.style.popuAnimate);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        setBackgroundDrawable(dw);
        // Dimming starts in the constructor, not in show; a subclass that sets its own
        // OnDismissListener replaces this one and so skips the restore.
        backgroundAlpha(0.8f);
        setOnDismissListener(this);
    }

    /**
     * 当消失的时候调用
     */
    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
    }

    /**
     * 设置背景的阴影
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // mContext must be an Activity, or this cast throws ClassCastException.
        Window win = ((Activity) mContext).getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.alpha = bgAlpha;
        win.setAttributes(lp);
    }
}
