/*
 * Gives each request its own loading dialog with a settable message, with the look and delayed
 * cancel of CustomDialog.
 */
package com.school.commonbus.View;

import android.content.Context;

/**
 * 网络请求时的加载提示框，外观同 CustomDialog；每次请求一个新的提示框，
 * 这样各个请求只关闭自己的提示框
 */
public class ZProgressHUD extends CustomDialog {

    private ZProgressHUD(Context context) {
        super(context);
    }

    public static ZProgressHUD getInstance(Context context) {
        return new ZProgressHUD(context);
    }

    /**
     * Null or empty text hides the label, as in setText.
     */
    public void setMessage(String msg) {
        setText(msg);
    }
}
