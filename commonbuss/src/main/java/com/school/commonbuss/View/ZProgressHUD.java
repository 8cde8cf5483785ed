/*
 * A non-cancelable dialog showing an indeterminate horizontal bar above an optional message. One
 * static instance is kept and rebuilt whenever it is asked for with a different context, so each
 * screen that asks gets a dialog built on its own context.
 */
package com.school.commonbuss.View;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 请求网络时显示的等待框，每个页面一个
 */
public class ZProgressHUD extends Dialog {

    private static ZProgressHUD instance;
    private static Context owner;           /* instance 所属的页面 */
    private TextView message;

    private ZProgressHUD(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bar.setIndeterminate(true);
        layout.addView(bar, new LinearLayout.LayoutParams(300, LinearLayout.LayoutParams.WRAP_CONTENT));
        message = new TextView(context);
        layout.addView(message);
        setContentView(layout);
        // Back press and outside touches do not close it, so callers must dismiss it themselves.
        setCancelable(false);
    }

    public static ZProgressHUD getInstance(Context context) {
        // The context is compared by identity; a request from another screen replaces both
        // instance and owner, and the earlier dialog is no longer held here.
        if (instance == null || owner != context) {
            instance = new ZProgressHUD(context);
            owner = context;
        }
        return instance;
    }

    public void setMessage(String msg) {
        message.setText(msg);
        // A null or empty message hides the text and leaves only the bar.
        message.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
