/*
 * Static helpers that turn JSON text into objects with Gson and read single values with org.json,
 * returning null or 0 instead of throwing when the text is empty or cannot be parsed.
 */
package com.school.commonbus.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把json返回的字符串封装成类
 * 使用：将返回的字符串＋需要封装的类传入给fromJson
 *
 */
public class JsonUtils {
    /**
     * 用于使返回的json字符串解析成类
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // 判断
        if (isEmpty(json)) {
            // Null or empty input returns null without calling Gson.
            return null;
        }
        // 转类
        Gson gson = new Gson();
        T t = null;
        try {
            t = gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * 同上，多一个参数   解析出错时返回传入的对象
     */
    public static <T> T fromJson(String json, Class<T> classOfT, T newObtion) {
        // 判断
        if (isEmpty(json)) {
            return null;
        }
        // 转类
        Gson gson = new Gson();
        try {
            // If Gson throws JsonSyntaxException the assignment is skipped, so the passed object
            // is returned; null or empty json still returns null, not that object.
            newObtion = gson.fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return newObtion;
    }

    /**
     * 方便判断是否为空(json字符串)
     */
    public static boolean isEmpty(String string) {
        // A string of only spaces counts as not empty.
        return string == null || "".equals(string) ? true : false;
    }

    /**
     * 取出 jsonObject 中的字符
     *
     * @param JsonStr 整段 json
     * @param name    需要取出的 key 对应的 value wei String
     * @return 取出的 String
     */
    public static String getJsonString(String JsonStr, String name) {
        JSONObject jsonObject;
        String msg = null;
        try {
            jsonObject = new JSONObject(JsonStr);
            if (jsonObject.has(name)) {
                // Returns null both when the key is absent and when the text is not a JSON object.
                msg = jsonObject.getString(name);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return msg;
    }

    /**
     * 取出传进来的 JSONObject 中的value
     *
     * @param jsonObject
     * @param name       key
     * @return value
     */
    public static String getStrFromObject(JSONObject jsonObject, String name) {
        // A key mapped to JSON null returns null here rather than text.
        if (jsonObject.has(name) && !jsonObject.isNull(name)) {
            try {
                return jsonObject.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 判断是否请求成功
     *
     * @param JsonStr  json 字符串
     * @param flagName 里面存放标志的名字
     * @return 标志的值，解析失败时为 0
     */
    public static int getFlag(String JsonStr, String flagName) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(JsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // optInt gives 0 for a missing or non-numeric flag, so a parse failure and a real flag of
        // 0 look the same.
        return jsonObject != null ? jsonObject.optInt(flagName) : 0;
    }
}
