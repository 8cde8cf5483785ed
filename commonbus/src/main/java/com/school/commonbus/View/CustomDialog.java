/*
 * Loading dialog on a transparent window with an optional message line. It cannot be cancelled
 * until CommonConfig.netTimeOut milliseconds after show, when a handler message makes it
 * cancellable.
 */
package com.school.commonbus.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.school.commonbus.App.CommonConfig;
import com.school.commonbus.R;

/**
 * 自定义圆圈旋转提示对话框
 *
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        this(context, R.style.progress_dialog);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        this.setContentView(R.layout.dialog);
        // The back key and outside taps are ignored until the timer fires.
        this.setCancelable(false);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public CustomDialog setText(String pStr) {
        // The view is found because the constructor already set the layout; an empty or null text
        // hides the line instead of showing a blank space.
        TextView msg = (TextView) CustomDialog.this.findViewById(R.id.tv_loadingMsg);
        if (!TextUtils.isEmpty(pStr)) {
            msg.setText(pStr);
        } else {
            msg.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 共用的handler，超过时间就允许取消对话框
     */
    private Handler DialogCanCancelTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (CustomDialog.this != null)
                CustomDialog.this.setCancelable(true);
        }
    };

    @Override
    public void show() {
        try {
            // If super.show throws, the timer is not posted and the dialog stays uncancellable.
            super.show();
            // 超时候就可以取消
            DialogCanCancelTime.sendEmptyMessageDelayed(0, CommonConfig.netTimeOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
