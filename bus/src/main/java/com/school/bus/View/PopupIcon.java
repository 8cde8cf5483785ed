/*
 * Popup offering album, photo and cancel buttons, all of which report to the caller's
 * itemsOnClick. Construction dims the given activity's window to 0.7 alpha; dismissal restores
 * full opacity and writes a log line.
 */
package com.school.bus.View;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.school.bus.R;
import com.school.bus.Utils.L;

public class PopupIcon extends PopupWindow implements PopupWindow.OnDismissListener {

    private Button bt_album, bt_photo, bt_cancel;
    private View mMenuView;
    private Activity mActivity;

    public PopupIcon(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        mActivity = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.dialog_choose_icon, null);
        bt_album = (Button) mMenuView.findViewById(R.id.album);
        bt_photo = (Button) mMenuView.findViewById(R.id.photo);
        bt_cancel = (Button) mMenuView.findViewById(R.id.cancel);
        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
        //设置按钮监听
        bt_album.setOnClickListener(itemsOnClick);
        bt_photo.setOnClickListener(itemsOnClick);
        // A View keeps only one click listener, so this replaces the dismissing listener set on
        // bt_cancel above; cancel clicks reach only itemsOnClick.
        bt_cancel.setOnClickListener(itemsOnClick);
        //设置弹出窗体的View
        this.setContentView(mMenuView);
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
        // Dimming starts at construction rather than at show, so building the popup alone dims the
        // activity.
        backgroundAlpha(0.7f);
        // Self-registration ties the alpha reset to every dismiss, whichever code triggers it.
        this.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
        L.e("popup\u6d88\u5931");
    }

    public void backgroundAlpha(float bgAlpha) {
        // Uses the Activity passed in directly, so unlike PopupBase no cast is needed.
        Window win = mActivity.getWindow();
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        win.setAttributes(lp);
    }

}
