/*
 * Plugs into json-lib's JsonConfig as a value processor so that Date values in beans and in arrays
 * become formatted strings; both callbacks go through one format method.
 */
package com.ixnevex.dcmp.publicutil.json;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.json.JsonConfig;
import net.sf.json.processors.JsonValueProcessor;

/**
 * 将java.util.Date按指定格式输出为json文本，格式为null时使用yyyy-MM-dd HH:mm:ss
 */
public class DateJsonValueProcessor implements JsonValueProcessor {

	private static final String DEFAULT_DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	private final String datePattern;

	public DateJsonValueProcessor(String datePattern) {
		// With null the default pattern applies; JSONUtilTest passes "dd/MM/yyyy" to get only day,
		// month and year.
		this.datePattern = datePattern == null ? DEFAULT_DATE_PATTERN : datePattern;
	}

	public Object processArrayValue(Object value, JsonConfig jsonConfig) {
		return format(value);
	}

	public Object processObjectValue(String key, Object value, JsonConfig jsonConfig) {
		return format(value);
	}

	/**
	 * Non-Date values, null included, pass through unchanged.
	 */
	private Object format(Object value) {
		if (value instanceof Date) {
			// A fresh formatter per call shares no formatter state between calls or threads; an
			// invalid pattern throws IllegalArgumentException only here, not in the constructor.
			return new SimpleDateFormat(datePattern).format((Date) value);
		}
		return value;
	}
}
