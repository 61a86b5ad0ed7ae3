/*
 * Turns objects, lists and maps into JSON through one shared Gson instance. A date-aware path
 * builds a Gson with DateSerializerUtils registered for Date. The list overloads that take a class
 * name pick the element type from a fixed set of names and return null for any other name.
 */
package com.galbedex.sm.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.galbedex.sm.sf.SfPzG;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 序列化对象
 */
public class ToJsonUtil {

	private final Gson finalGson = new Gson();

	/**
	 * Shared across calls: each toJsonDate call registers the Date adapter on this same builder
	 * again, then creates a new Gson from it.
	 */
	private final GsonBuilder gsonBuilder = new GsonBuilder();

	public ToJsonUtil() {

	}
	public Gson getFinalGson(){
		return finalGson;
	}

	/**
	 * Returns null, not "[]", for a null or empty list.
	 */
	public String toJson(List<String> list) {
		if (null != list && list.size() > 0) {// 不为空
			return finalGson.toJson(list);
		} else {
			return null;
		}
	}

	@SuppressWarnings("rawtypes")
	public String toJson(Map map) {
		if (null != map && map.size() > 0) {
			return finalGson.toJson(map);
		} else {
			return null;
		}
	}

	public String toJson(Object tojson) {
		return finalGson.toJson(tojson);
	}

	/**
	 * 将对象序列化为json字符串使用自定义的时间
	 * 
	 * @param tojson
	 * @return json字符串（时间格式）
	 */

	public String toJsonDate(Object tojson) {
		Gson customGson = gsonBuilder
				.registerTypeAdapter(Date.class, new DateSerializerUtils())
				.setDateFormat(DateFormat.LONG).create();
		return customGson.toJson(tojson);
	}

	/**
	 * 将对象序列化为json字符串使用自定义的时间
	 * 
	 * @param tojsonlist
	 * @param classname
	 *            数据对应的类名的string类型数据
	 * @return json字符串（时间格式）
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String toJsonDate(List tojsonlist, String classname) {
		Gson customGson = gsonBuilder
				.registerTypeAdapter(Date.class, new DateSerializerUtils())
				.setDateFormat(DateFormat.LONG).create();
		String json = null;
		if (classname.equals("DateBean")) {
			Type type = new TypeToken<List<DateBean>>() {
			}.getType(); // super 继承TypeToken类
			json = customGson.toJson(tojsonlist, type);
		} 
		return json;
	}

	/**
	 * 将对象序列化为json字符串
	 * 
	 * @param tojsonlist
	 * @param classname
	 *            数据对应的类名的string类型数据
	 * @return json字符串
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public String toJson(List tojsonlist, String classname) {
		String json = null;
		if (classname.equals("DateBean")) {
			Type type = new TypeToken<List<DateBean>>() {
			}.getType(); // super 继承TypeToken类
			json = finalGson.toJson(tojsonlist, type);
		}else if (classname.equals("MrVideo")) {
			json = finalGson.toJson(tojsonlist);
		} else if(classname.equals("SfPzG")){
			Type type = new TypeToken<List<SfPzG>>() {
			}.getType();
			json = finalGson.toJson(tojsonlist, type);
		}
		return json;
	}

	/**
	 * 测试
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		// Sleeps ten seconds per pass and stops after the pass in which ii is 6, giving seven
		// sleeps of about seventy seconds. It stops earlier on any exception, such as an
		// interrupt.
		int ii = 0;
		while (true) {
			try {

				Thread.sleep(10000);
				if (ii > 5) {

					break;
				}
				ii++;

			} catch (Exception e) {
				break;
			}
		}
	}
}
