/*
 * Base type for every bean the socket server can call, carrying an optional data pattern string.
 */
package com.ixnevex.dcmp.publicutil.socketutil;

public abstract class BasicSocketBean {
	protected String dataPatten ;

	public String getDataPatten() {
		return dataPatten;
	}

	public void setDataPatten(String dataPatten) {
		this.dataPatten = dataPatten;
	}
	
}
