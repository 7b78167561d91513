/*
 * Static helper only; the private constructor keeps it from being instantiated.
 */
package com.ixnevex.dcmp.publicutil.exception;

/**
 * 将异常转换为便于记录的字符串
 */
public class ExceptionStringInfoUtil {

	private ExceptionStringInfoUtil() {
	}

	/**
	 * 异常的文字加上至多depth行堆栈信息
	 */
	public static String buildExceptionString(Throwable e, int depth) {
		StringBuilder builder = new StringBuilder(e.toString());
		StackTraceElement[] trace = e.getStackTrace();
		// Each frame is written on a new CRLF line after a tab and "at", as in a printed trace; a
		// depth of 0 or less gives only e.toString(), and a depth beyond the trace length stops at
		// the last frame.
		for (int i = 0; i < trace.length && i < depth; i++) {
			builder.append("\r\n\tat ").append(trace[i]);
		}
		return builder.toString();
	}
}
