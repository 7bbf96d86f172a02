/*
 * Converts between JSON and objects with Gson, using one shared builder that sets the date format
 * to "yyyy-MM-dd HH:mm:ss". Each method builds a new Gson from that builder, and on failure it
 * logs the error and returns null.
 */
package com.bravavex.app.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonUtil {
	private static GsonBuilder gsonBuilder;
	static {
		gsonBuilder = new GsonBuilder();
		gsonBuilder.setDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	
	/**
	 * 将Json转换成对象
	 */
	public static Object fromJson2(String json, Type cls) {
		Object obj = null;
		try {
			Gson gson = gsonBuilder.create();
			obj = gson.fromJson(json, cls);
		} catch (Exception e) {
			LogUtil.logError("GsonUtil", "json2Obj", e);
		}
		return obj;
	}

	/**
	 * 将对象转换成Json
	 */
	public static String toJson2(Object obj) {
		String json = null;
		try {
			Gson gson = gsonBuilder.create();
			json = gson.toJson(obj);
		} catch (Exception e) {
			LogUtil.logError("GsonUtil", "obj2json", e);
		}
		return json;
	}

	/**
	 * 将对象转换成Json
	 */
	public static String toJsonWithType(Object obj, Type type) {
		String json = null;
		try {
			Gson gson = gsonBuilder.create();
			// Serialises by the given type instead of obj's runtime class, which matters for
			// generic types.
			json = gson.toJson(obj, type);
		} catch (Exception e) {
			LogUtil.logError("GsonUtil", "obj2json", e);
		}
		return json;
	}
}
