/*
 * Parses JSON text into a list held per instance and reads keys from it. A single JSON object is
 * added as the only element of the initial list, while a top-level array replaces the list
 * outright, since JSONArray is itself a List. Key lookups then need exactly one element that is a
 * Map, which a parsed JSON object is.
 */
package com.ixnevex.dcmp.publicutil.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONSerializer;

public class SimpleJSonUtil {

	private List jsonValue = new ArrayList();

	private List getJsonValue() {
		return jsonValue;
	}

	public void setJsonValue(List jsonValue) {
		this.jsonValue = jsonValue;
	}

	private SimpleJSonUtil() {

	}

	/**
	 * 将一个对象转换为json格式的字符串是，系统会自动调用toString进行转换
	 * 
	 * @param o
	 * @return
	 */
	public static String toJSon(Object o) {
		return JSONSerializer.toJSON(o).toString();
	}

	/**
	 * 通过一个json格式文本来初始化一个上下文，以便使用getObjectValueByKey
	 * 
	 * @param jsonStr
	 * @return
	 */
	public static SimpleJSonUtil initialJSonContext(String jsonStr) {
		SimpleJSonUtil util = new SimpleJSonUtil();
		// A null string leaves the list empty, and any later key lookup then fails at get(0) with
		// IndexOutOfBoundsException.
		if (jsonStr != null) {
			JSON js = JSONSerializer.toJSON(jsonStr);

			if (!js.isArray()) {
				util.getJsonValue().add(js);
			} else {
				util.setJsonValue((JSONArray) js);
			}
		}
		return util;
	}

	/**
	 * Returns the held list itself, so changes made by the caller show in later lookups.
	 */
	public List getParsedValues() {
		return this.jsonValue;
	}

	/**
	 * 假设当前json上下文是 即：jsonValue为字符{"name":"example"}，则通过下面方法使用键值访问数据
	 * getObjectValueByKey("name")
	 * @param key
	 * @return
	 */
	public Object getObjectValueByKey(String key) throws Exception {
		// Two or more elements, as from [{..},{..}], are refused. A one-element array such as
		// [{"a":1}] is read like the object itself.
		if (jsonValue.size() > 1)
			throw new Exception(
					"getContextValueByKey must access a JsonString as an object like {f:'v'}");
		else {
			if (!(jsonValue.get(0) instanceof Map))
				throw new Exception(
						"getContextValueByKey must access a JsonString as an object like {f:'v'}");
			else {
				Map jsonMap = (Map) jsonValue.get(0);
				return jsonMap.get(key);
			}
		}
	}
	
	public Map getObjectValueMap() throws Exception {
		if (jsonValue.size() > 1)
			throw new Exception(
					"getContextValueByKey must access a JsonString as an object like {f:'v'}");
		else {
			if (!(jsonValue.get(0) instanceof Map))
				throw new Exception(
						"getContextValueByKey must access a JsonString as an object like {f:'v'}");
			else {
				return (Map) jsonValue.get(0);
			}
		}
	}
}
