/*
 * Static helpers that read JSON text into Gson beans, or single values out of org.json objects.
 * Empty input, parse errors and missing keys give null, 0 or a caller default, and the stack trace
 * is printed.
 */
package com.school.commonbuss.Utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * 由jsonStr获取 JavaBean
	 */
	public static <T> T fromJson(String jsonStr, Class<T> className) {
		if (isEmpty(jsonStr)) {
			return null;
		}
		Gson gson = new Gson();
		T r = null;
		try {
			r = gson.fromJson(jsonStr, className);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * Returns null when the key is absent or the text does not parse.
	 */
	public static String getJsonString(String jsonStr,String name){
		JSONObject jsonObject = null;
		String value = null;
		try {
			jsonObject = new JSONObject(jsonStr);
			
			if(jsonObject.has(name)){
				value = jsonObject.getString(name);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		 
		return value;
	}
	
	/**
	 * 解析JSON数据
	 * 
	 * @param object
	 *            包含该数据的JSONObject
	 * @param name
	 *            String数据名字
	 * @return 返回String数据
	 */
	public static String getStrFromObject(JSONObject object, String name) {
		String tmp = null;
		// A key holding JSON null is skipped, so the result is null and getString is never called
		// for it.
		if (object.has(name) && !object.isNull(name)) {
			try {
				tmp = object.getString(name);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tmp;
	}
	/**
	 * 由jsonStr获取 JavaBean
	 */
	public static <T> T fromJson(String jsonStr, Class<T> className,T r) {
		if (isEmpty(jsonStr)) {
			return null;
		}
		Gson gson = new Gson();
		try {
			r = gson.fromJson(jsonStr, className);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * 判断字符串是否为null或空串
	 * 
	 * @param str
	 *            待校验字符串
	 * @return {@code true}: null或空串<br>
	 *         {@code false}: 不为null且不为空串
	 */
	public static boolean isEmpty(String str) {
		// Whitespace counts as content, so " " is not empty.
		return str == null || "".equals(str);
	}

	 public static int getFlag(String result,String name){
		 JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 0 covers an unparsable result, a missing key and a non-numeric value, so callers
			// cannot tell these apart from a real flag of 0.
			return  jsonObject != null ? jsonObject.optInt(name) : 0;
	 }
}
