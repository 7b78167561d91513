/*
 * Supplies an RMI registry factory whose port always comes from the
 * uiinterface.separate.model.rmiport setting, or 8235 when that is empty, whatever port is passed
 * in.
 */
package com.ixnevex.dcmp.publicutil.springcontextutil;

import com.ixnevex.dcmp.publicutil.propertiesutil.ServerConfig;
import com.ixnevex.dcmp.publicutil.stringutil.StringUtil;

import org.springframework.remoting.rmi.RmiRegistryFactoryBean;

public class CustomRmiRegistryFactoryBean extends RmiRegistryFactoryBean {

	public CustomRmiRegistryFactoryBean(){
		// Calling setPort here applies the configured port even if no port property is ever set;
		// the -1 argument is discarded.
		setPort(-1);
	}
	
	public void setPort(int port) {
		String portStr = ServerConfig.getValue("uiinterface.separate.model.rmiport");
		port = StringUtil.isEmpty(portStr) ? 8235: Integer.parseInt(portStr);
		super.setPort(port);
	}

	public int getPort() {
		String portStr = ServerConfig.getValue("uiinterface.separate.model.rmiport");
		return StringUtil.isEmpty(portStr) ? 8235: Integer.parseInt(portStr);
	}
	
}
