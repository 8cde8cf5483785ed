/*
 * Loading dialog built on CustomDialog. getInstance makes a new one on every call, and setMessage
 * with empty text hides the message line.
 */
package com.school.bus.View;

import android.content.Context;

/**
 * 网络请求时显示的进度框，带一行提示文字
 */
public class ZProgressHUD extends CustomDialog {

    public ZProgressHUD(Context context) {
        super(context);
    }

    public static ZProgressHUD getInstance(Context context) {
        return new ZProgressHUD(context);
    }

    public void setMessage(String message) {
        setText(message);
    }
}
