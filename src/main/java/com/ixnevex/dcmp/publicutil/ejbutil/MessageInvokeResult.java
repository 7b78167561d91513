/*
 * Reports the outcome of one send back to the caller; MessagingTest expects status 1 after a
 * successful send.
 */
package com.ixnevex.dcmp.publicutil.ejbutil;

/**
 * 消息发送的结果: status 1为成功, -1为失败; result为说明文字
 */
public class MessageInvokeResult {
	/**
	 * Stays 0 if never set, which is neither of the documented values.
	 */
	private int status;

	private String result;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
