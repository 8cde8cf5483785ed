/*
 * Stateless static helpers used across the app. They check and mask phone numbers, hide the soft
 * keyboard, encode a bitmap as Base64 JPEG, build a JSON device-id string and read the app's
 * version code.
 */
package com.school.commonbus.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * 常用工具类
 */
public class CommonUtils {

    /**
     * 手机号验证：1 开头的 11 位数字
     */
    public static boolean phoneValidation(String phone) {
        // The whole string must match, and null gives false. "13812345678" passes, "12812345678"
        // fails on its second digit, and any other length fails.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 隐藏手机号中间四位，例如 138****5678
     */
    public static String phoneHide(String phone) {
        // Null or shorter input comes back unchanged. Longer input keeps everything from index 7,
        // so "138123456789" gives "138****56789".
        if (phone == null || phone.length() < 11) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    public static void hideSoft(Activity activity) {
        // With no focused view there is no window token, so the keyboard is left as it is.
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String Bitmap2StrByBase64(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 80 drops any alpha channel, and NO_WRAP keeps the Base64 text on a
        // single line.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 友盟集成测试用的设备信息 {"device_id": ...}
     */
    public static String getDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null or empty id is stored as "", so the result always has a device_id key.
            json.put("device_id", TextUtils.isEmpty(id) ? "" : id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup returns 0, which callers cannot tell apart from a real version code
            // of 0.
            return 0;
        }
    }
}
