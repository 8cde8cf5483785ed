/*
 * Loading dialog on a transparent window. It cannot be cancelled at first and becomes cancelable
 * CommonConfig.netTimeOut milliseconds after show.
 */
package com.school.bus.View;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.school.bus.App.CommonConfig;
import com.school.bus.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        this(context, R.style.progress_dialog);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
        this.setContentView(R.layout.dialog);
        this.setCancelable(false);
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public CustomDialog setText(String msgtxt) {
        // An empty or null message hides the text view instead of leaving a blank line.
        TextView msg = (TextView) findViewById(R.id.tv_loadingMsg);
        if (!TextUtils.isEmpty(msgtxt)) {
            msg.setText(msgtxt);
        } else {
            msg.setVisibility(View.GONE);
        }
        return this;
    }

    @Override
    public void show() {
        try {
            super.show();
            // Uses the same netTimeOut that HttpHelper gives its requests, so the dialog becomes
            // cancelable about when a request would time out.
            DialogCanCancelTime.sendEmptyMessageDelayed(0, CommonConfig.netTimeOut);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Initialized before the constructor body runs, even though it is declared below it, and bound
     * to the constructing thread's looper.
     */
    private Handler DialogCanCancelTime = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (CustomDialog.this != null) {
                CustomDialog.this.setCancelable(true);
            }
        }
    };
}
