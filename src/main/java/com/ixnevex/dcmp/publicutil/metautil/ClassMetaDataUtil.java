/*
 * Builds a map from property name to PropertyDescriptor for a class, keeping only properties that
 * have both a getter and a setter. The class can be given by name or as a Class object; the
 * by-name overload resolves it with Class.forName and passes it on. Both overloads wrap failures
 * in AppException with the class name.
 */
package com.ixnevex.dcmp.publicutil.metautil;

import com.ixnevex.dcmp.publicutil.exception.AppException;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Hashtable;
import java.util.Map;

/**
 * 类元数据工具类
 * 
 */
public class ClassMetaDataUtil
{

	public static Map getClassMetaData(String className)
	{
		Class clazz = null;
		try
		{
			clazz = Class.forName(className);
		} catch (ClassNotFoundException ex)
		{
			throw new AppException("ClassMetaDataUtil获取类元数据出错：clazz=" + className + " 原因：" + ex, ex);
		}
		return getClassMetaData(clazz);
	}

	/**
	 * 获取类的属性元数据集合
	 * 
	 * @param clazz 类
	 * @return Map 类的属性元数据集合
	 */
	public static Map getClassMetaData(Class clazz)
	{
		Map properMap = new Hashtable();
		BeanInfo voinfo = null;
		try
		{
			// USE_ALL_BEANINFO also consults any explicit BeanInfo classes, and the result
			// includes properties inherited from superclasses.
			voinfo = Introspector.getBeanInfo(clazz, Introspector.USE_ALL_BEANINFO);
			PropertyDescriptor[] props = voinfo.getPropertyDescriptors();

			for (int i = 0; i < props.length; i++)
			{
				// 不是 JavaBean 的属性剔除
				if (props[i].getWriteMethod() == null || props[i].getReadMethod() == null)
				{
					// Read-only properties such as class, which comes from getClass, are dropped
					// here because they have no setter.
					continue;
				}

				String propName = props[i].getName();
				properMap.put(propName, props[i]);
			}

			return properMap;
		} catch (Exception ex)
		{
			throw new AppException("ClassMetaDataUtil获取类元数据出错：clazz=" + clazz.getName() + " 原因：" + ex, ex);
		}
	}
}
