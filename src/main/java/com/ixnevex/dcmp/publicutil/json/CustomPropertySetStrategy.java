/*
 * Json-lib property setter used when JSON is turned into objects. A Map target gets the entry put
 * directly, and any other bean goes through its setters via commons-beanutils. JSON keys with no
 * matching setter are skipped, and a JSON null aimed at a primitive property is replaced by that
 * type's zero or false.
 */
package com.ixnevex.dcmp.publicutil.json;

import java.util.Map;

import net.sf.json.JSONException;
import net.sf.json.JsonConfig;
import net.sf.json.util.JSONUtils;
import net.sf.json.util.PropertySetStrategy;

import org.apache.commons.beanutils.PropertyUtils;

public class CustomPropertySetStrategy extends PropertySetStrategy {

	public void setProperty(Object bean, String key, Object value)
			throws JSONException {
		setProperty(bean, key, value, new JsonConfig());
	}

	public void setProperty(Object bean, String key, Object value,
			JsonConfig jsonConfig) throws JSONException {
		// Json-lib's null marker and Java null both become Java null here.
		if (JSONUtils.isNull(value)) {
			value = null;
		}

		if (bean instanceof Map) {
			((Map) bean).put(key, value);
		} else {
			_setProperty(bean, key, value);
		}
	}

	private void _setProperty(Object bean, String key, Object value) {
		try {
			// NoSuchMethodException, raised when the bean has no setter for the key, is swallowed
			// so that extra JSON fields do not fail the conversion.
			PropertyUtils.setSimpleProperty(bean, key, value);
		} catch (NoSuchMethodException e) {
			// ignoring
		} catch (IllegalArgumentException e) {
			// A setter rejects null for a primitive parameter. For example, {"age":null} against
			// an int age setter is retried with Integer 0, while a non-null type mismatch is
			// rethrown unchanged.
			if (value != null) {
				throw e;
			} else {
				try {
					PropertyUtils.setSimpleProperty(bean, key, getDefaultNullValue(bean, key));
				} catch (Exception e1) {
					throw new RuntimeException(e1);
				}
			}
		} catch (Exception e) {
			// Any other reflective failure, such as an exception thrown inside the setter, is
			// wrapped in JSONException.
			throw new JSONException(e);
		}
	}
	
	/**
	 * Takes the type of the bean property, inherited ones included; a missing property or a
	 * non-primitive type throws IllegalArgumentException.
	 */
	private Object getDefaultNullValue(Object bean, String key) {
		try {
			Class clazz = PropertyUtils.getPropertyType(bean, key);
			if (clazz == int.class) {
				return new Integer(0);
			} else if (clazz == float.class) {
				return new Float(0.0f);
			} else if (clazz == long.class) {
				return new Long(0L);
			} else if (clazz == double.class) {
				return new Double(0.0);
			} else if (clazz == byte.class) {
				return new Byte((byte)0);
			} else if (clazz == short.class) {
				return new Short((short)0);
			} else if (clazz == char.class) {
				return new Character((char)0);
			} else if (clazz == boolean.class) {
				return new Boolean(false);
			} else {
				throw new IllegalArgumentException();
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
