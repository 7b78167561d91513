/*
 * Static helpers that convert between Java objects and JSON text with Json-lib. Serialization
 * builds a fresh config on each call, which tolerates cycles and formats Date values through
 * DateJsonValueProcessor. Parsing sets the target class, CustomPropertySetStrategy and lenient
 * cycle handling. A primitive array target is first parsed as a wrapper array, using
 * PRIMITIVE_MAPPING, and then unboxed by toPrimitive.
 */
package com.ixnevex.dcmp.publicutil.json;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSON;
import net.sf.json.JSONArray;
import net.sf.json.JSONObject;
import net.sf.json.JSONSerializer;
import net.sf.json.JsonConfig;
import net.sf.json.util.CycleDetectionStrategy;
import net.sf.json.util.PropertySetStrategy;

import org.apache.commons.lang.ArrayUtils;

/**
 * Json工具类
 */
@SuppressWarnings("unchecked")
public class JSONUtil {

	/**
	 * The strategy has no fields, so one shared instance serves every conversion.
	 */
	public static final PropertySetStrategy CUSTOM = new CustomPropertySetStrategy();
	/**
	 * Maps each primitive type to its wrapper, so that toObject can parse a primitive array as an
	 * object array first.
	 */
	private static final Map<Class, Class> PRIMITIVE_MAPPING = new HashMap<Class, Class>();

	static {
		PRIMITIVE_MAPPING.put(int.class, Integer.class);
		PRIMITIVE_MAPPING.put(boolean.class, Boolean.class);
		PRIMITIVE_MAPPING.put(byte.class, Byte.class);
		PRIMITIVE_MAPPING.put(char.class, Character.class);
		PRIMITIVE_MAPPING.put(short.class, Short.class);
		PRIMITIVE_MAPPING.put(long.class, Long.class);
		PRIMITIVE_MAPPING.put(float.class, Float.class);
		PRIMITIVE_MAPPING.put(double.class, Double.class);
	}

	private JSONUtil() {
		super();
	}

	/**
	 * 对象转化为json
	 * 
	 * @param obj
	 * @return
	 */
	public static String toJSONString(Object obj) {
		return JSONSerializer.toJSON(obj, configJson(null)).toString();
	}

	/**
	 * 指定时间格式，对象转化为json
	 * 
	 * @param obj
	 * @return
	 */
	public static String toJSONString(Object obj, String dateFormat) {
		return JSONSerializer.toJSON(obj, configJson(dateFormat)).toString();
	}

	public static <T> T toObject(String jsonString, Class<T> cla) {
		// Arrays are handled before parsing. For int[].class the component int maps to Integer,
		// toArray yields Integer[], and toPrimitive unboxes it to int[]. For String[].class,
		// toArray is used directly.
		if (cla.isArray()) {

			Class elementType = cla.getComponentType();
			if (elementType.isPrimitive()) {
				Class subElementType = PRIMITIVE_MAPPING.get(elementType);
				Object[] objects = toArray(jsonString, subElementType);

				return toPrimitive(objects, subElementType, cla);

			} else {
				return (T) toArray(jsonString, elementType);
			}
		}
		JSON json = JSONSerializer.toJSON(jsonString);
		T res = null;
		// Only a JSON object becomes a bean; an array or other JSON value with a non-array class
		// gives null.
		if (json instanceof JSONObject) {
			JsonConfig jsonConfig = new JsonConfig();
			jsonConfig.setRootClass(cla);
			jsonConfig.setPropertySetStrategy(CUSTOM);
			jsonConfig.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);
			res = (T) JSONObject.toBean((JSONObject) json, jsonConfig);
		}
		return res;
	}

	public static <T> T[] toArray(String jsonString, Class<T> cla) {

		JSON json = JSONSerializer.toJSON(jsonString);
		T[] res = null;
		// Input that is not a JSON array gives null, which toObject passes on through toPrimitive.
		if (json instanceof JSONArray) { // array
			JsonConfig jsonConfig = new JsonConfig();
			jsonConfig.setRootClass(cla);
			jsonConfig.setPropertySetStrategy(CUSTOM);
			jsonConfig.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);
			res = (T[]) JSONArray.toArray((JSONArray) json, jsonConfig);
		}
		return res;
	}

	private static JsonConfig configJson(String datePattern) {
		JsonConfig jsonConfig = new JsonConfig();
		jsonConfig.setExcludes(new String[] { "" });
		jsonConfig.setIgnoreDefaultExcludes(false);
		jsonConfig.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);
		jsonConfig.registerJsonValueProcessor(Date.class,
				new DateJsonValueProcessor(datePattern));
		return jsonConfig;
	}

	/**
	 * Unboxes a wrapper array by casting it to the array type named by fromClazz. Null input
	 * returns null, and a class with no matching branch returns the array unchanged.
	 */
	private static <T> T toPrimitive(Object[] objects, Class fromClazz,
			Class<T> toClazz) {
		if (objects == null)
			return null;
		if (fromClazz == Integer.class) {
			return (T) ArrayUtils.toPrimitive((Integer[]) objects);
		}

		if (fromClazz == Boolean.class) {
			return (T) ArrayUtils.toPrimitive((Boolean[]) objects);
		}

		if (fromClazz == Byte.class) {
			return (T) ArrayUtils.toPrimitive((Byte[]) objects);
		}

		if (fromClazz == Character.class) {
			return (T) ArrayUtils.toPrimitive((Character[]) objects);
		}

		if (fromClazz == Short.class) {
			return (T) ArrayUtils.toPrimitive((Short[]) objects);
		}

		if (fromClazz == Long.class) {
			return (T) ArrayUtils.toPrimitive((Long[]) objects);
		}

		if (fromClazz == Float.class) {
			return (T) ArrayUtils.toPrimitive((Float[]) objects);
		}

		if (fromClazz == Double.class) {
			return (T) ArrayUtils.toPrimitive((Double[]) objects);
		}
		return (T) objects;
	}

}
