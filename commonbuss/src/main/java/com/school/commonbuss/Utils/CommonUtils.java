/*
 * Static helpers for checking and masking phone numbers, encoding an image as JPEG Base64 text and
 * hiding the soft keyboard.
 */
package com.school.commonbuss.Utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.ByteArrayOutputStream;

public class CommonUtils {

    /* 手机号：1开头的11位数字 */
    public static boolean phoneValidation(String phone) {
        // The second digit must be 3 to 9, so 13812345678 passes and 12812345678 fails.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /* 隐藏手机号中间四位 */
    public static String phoneHide(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        // Keeps the first three characters and everything from index 7, so 13812345678 becomes
        // 138****5678; null or shorter input comes back unchanged.
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /* 图片压缩成JPEG后转Base64 */
    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // NO_WRAP leaves out line breaks, so the result is one continuous string; quality 80 of
        // 100 trades detail for size.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /* 隐藏软键盘 */
    public static void hideSoft(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
