/*
 * Static helpers for checking and masking phone numbers, encoding bitmaps as Base64 and closing
 * the soft keyboard; none of them keeps state.
 */
package com.school.bus.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;

public class CommonUtils {

    /**
     * 手机号码：1 开头的 11 位数字
     */
    public static boolean phoneValidation(String phone) {
        // 12812345678 fails because the second digit must be 3 to 9; null returns false instead of
        // throwing.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 隐藏手机号码中间四位，如 138****5678
     */
    public static String phoneHide(String phone) {
        if (TextUtils.isEmpty(phone) || phone.length() < 11)
            return phone;
        // Keeps characters 0 to 2 and everything from index 7, so input longer than 11 keeps its
        // whole tail.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /**
     * 图片压缩成 JPEG 后转为 Base64 字符串
     */
    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        // NO_WRAP leaves out line breaks, so the result is one unbroken Base64 string.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoft(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
