/*
 * Static helpers for looking up the local host's address and name, and for Long arithmetic between
 * an in point, an out point and a duration. Host lookups turn the checked UnknownHostException
 * into an unchecked AppException. The arithmetic helpers return 0 rather than null when either
 * input is null.
 */
package com.ixnevex.dcmp.publicutil.commonutil;

import com.ixnevex.dcmp.publicutil.exception.AppException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

public class CommonUtil {
	/**
	 * 隐藏构造方法
	 *
	 */
	private CommonUtil() {}

	/**
	 * 取得主机的IP
	 *
	 * @return String
	 */
	public static String getLocalHostIP() {
		try {
			return InetAddress.getLocalHost().getHostAddress();
		} catch (UnknownHostException ex) {
			// The caught exception's text is appended to the message, and the exception is not
			// passed on as a cause.
			throw new AppException("无法识别的主机" + ex);
		}
	}

	/**
	 * 取得主机的机器名
	 *
	 * @return String
	 */
	public static String getLocalHostName() {
		try {
			return InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException ex) {
			throw new AppException("无法识别的主机" + ex);
		}
	}

	/**
	 * 根据入点和时长 获取出点
	 *
	 * @param inPoint
	 * @param duration
	 * @return Long
	 */
	public static Long getOutPoint(Long inPoint, Long duration) {
		// Stays 0 when either argument is null, e.g. inPoint 100 and duration 50 give 150, but
		// inPoint null gives 0.
		Long outPoint = new Long(0);
		if (inPoint != null && duration != null) {
			outPoint = new Long(inPoint.longValue() + duration.longValue());
		}
		return outPoint;
	}

	/**
	 * 根据入点和出点 获取时长
	 *
	 * @param inPoint
	 * @param outPoint
	 * @return Long
	 */
	public static Long getDuration(Long inPoint, Long outPoint) {
		Long duration = new Long(0);
		if (inPoint != null && outPoint != null) {
			// outPoint minus inPoint, e.g. 100 and 150 give 50; it is negative when outPoint is
			// before inPoint.
			duration = new Long(outPoint.longValue() - inPoint.longValue());
		}
		return duration;
	}

	/**
	 * Each element is cast to Long, so an element of any other type raises ClassCastException;
	 * null elements are copied as null.
	 */
	public static Long[] getLongArrFormList(List lst) {
		Long[] result = new Long[lst.size()];
		for (int i = 0; i < lst.size(); i++) {
			result[i] = (Long)lst.get(i);
		}
		return result;
	}
	

}
