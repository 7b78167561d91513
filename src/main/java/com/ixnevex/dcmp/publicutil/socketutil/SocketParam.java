/*
 * Plain holder with no conversion of its own: both the type name and the value stay strings.
 */
package com.ixnevex.dcmp.publicutil.socketutil;

/**
 * 请求中的一个参数: 类型名与文本值
 */
public class SocketParam {
	private String type ;
	private String value ;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
