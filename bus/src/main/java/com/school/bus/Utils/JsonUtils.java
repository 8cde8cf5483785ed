/*
 * Static helpers that parse JSON with Gson or org.json. Parse errors become a printed stack trace
 * and a fallback value: null, the caller's default or 0.
 */
package com.school.bus.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Null or empty input returns null without calling Gson; a JsonSyntaxException also yields
     * null, because t is still unset when it is caught.
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        T t = null;
        if (isEmpty(json)) {
            return null;
        } else {
            Gson gson = new Gson();
            try {
                t = gson.fromJson(json, classOfT);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    /**
     * t is the fallback only when Gson throws; null or empty json still returns null, not t.
     */
    public static <T> T fromJson(String json, Class<T> classOfT, T t) {
        if (isEmpty(json)) {
            return null;
        } else {
            Gson gson = new Gson();
            try {
                t = gson.fromJson(json, classOfT);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return t;
    }

    public static boolean isEmpty(String str) {
        // Whitespace does not count as empty here: " " returns false.
        if (str == null || "".equals(str)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when jsonString does not parse as a JSON object or has no jsonName key.
     */
    public static String getJsonString(String jsonString, String jsonName) {
        JSONObject json = null;
        String jsonResult = null;
        try {
            json = new JSONObject(jsonString);
            if (json.has(jsonName)) {
                jsonResult = json.getString(jsonName);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonResult;
    }

    public static String getStrFromObject(
            JSONObject jsonObject, String objKey) {
        // jsonObject must not be null. A key whose value is JSON null also yields null.
        if (jsonObject.has(objKey) && !jsonObject.isNull(objKey)) {
            try {
                return jsonObject.getString(objKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 得到标志返回值
     *
     * @param jsonString
     *            json字符串
     * @param fieldName
     *            属性名
     * @return 标志值
     */
    public static int getFlag(String jsonString, String fieldName) {
        int flag = 0;
        JSONObject jso = null;
        try {
            jso = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jso != null) {
            // optInt gives 0 for a missing or non-numeric field, so a result of 0 cannot tell an
            // absent flag from a real 0.
            flag = jso.optInt(fieldName);
        }
        return flag;
    }
}
