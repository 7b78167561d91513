/*
 * Long constants for task priorities, in four levels from 100 down to 70 in steps of 10, plus
 * reply codes for the result of a priority adjustment.
 */
package com.ixnevex.dcmp.publicutil.commonutil;

/**
 * 
 * <p> 一个用于记录优先级的常量类</p>
 *
 */
public class PriorityConstant {
	public final static long PRIORITY_MAX = 100;
	public final static long PRIORITY_HIGH = 90;
	public final static long PRIORITY_NORMAL = 80;
	public final static long PRIORITY_LOW = 70;
	/**
	 * 优先级调整成功时的reply 代码
	 */
	public final static long PRIORITY_STATE_SUCCESS = 1;
	/**
	 * 任务已经结束的reply代码
	 */
	public final static long PRIORITY_STATE_NOT_SUPPORT = 0;
	/**
	 * 任务失败的reply代码
	 */
	public final static long PRIORITY_STATE_FAILED = -1;
	public final static long PRIORITY_STATE_MAX = -2;



}
