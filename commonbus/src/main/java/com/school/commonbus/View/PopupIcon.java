/*
 * Bottom popup with album, photo and cancel buttons whose clicks go to the caller's
 * OnClickListener. The host Activity's window is dimmed to 0.7 opacity from construction and
 * returned to full opacity by onDismiss.
 */
package com.school.commonbus.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.school.commonbus.R;
import com.school.commonbus.Utils.L;

/**
 * 个人信息界面点击修改头像的Popup
 * 按钮点击自动解决popup消失时屏幕的透明度
 * 提供Button的id，Button的点击就交给本类所在的页面
 *
 */
public class PopupIcon extends PopupWindow implements PopupWindow.OnDismissListener {
    private View mMenuView;
    private Button bt_album;
    private Button bt_phone;
    private Button bt_cancel;
    private Activity mActivity;

    /**
     * Takes an Activity, so backgroundAlpha reaches its window without a cast.
     */
    public PopupIcon(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        mActivity = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = mInflater.inflate(R.layout.dialog_choose_icon, null);
        //相册按钮
        bt_album = (Button) mMenuView.findViewById(R.id.album);
        //拍照按钮
        bt_phone = (Button) mMenuView.findViewById(R.id.photo);
        bt_cancel = (Button) mMenuView.findViewById(R.id.cancel);
        //取消
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        //设置按钮监听
        bt_album.setOnClickListener(itemsOnClick);
        bt_phone.setOnClickListener(itemsOnClick);
        bt_cancel.setOnClickListener(itemsOnClick);
        //设置SelectPicPopupWindow的View
        this.setContentView(mMenuView);
        //设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        //底部弹出
        this.setAnimationStyle(R.style.popuAnimate);
        //实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        //设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        backgroundAlpha(0.7f);
        this.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        // Runs on each dismissal of the popup, so the dimmed screen returns to full opacity.
        backgroundAlpha(1f);
        L.e("popup消失");
    }

    /**
     * 设置背景的阴影
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Applies alpha to the whole Activity window; 0.7 makes the page behind the popup look
        // faded.
        Window win = mActivity.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.alpha = bgAlpha;
        win.setAttributes(lp);
    }
}
