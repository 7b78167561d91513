/*
 * Rewrites the configured service URL so it always points at the RMI host and port from
 * ServerConfig, using the given value only as the service name.
 */
package com.ixnevex.dcmp.publicutil.springcontextutil;

import com.ixnevex.dcmp.publicutil.propertiesutil.ServerConfig;
import com.ixnevex.dcmp.publicutil.stringutil.StringUtil;

import org.springframework.remoting.rmi.RmiProxyFactoryBean;

public class CustomRMIProxyFactoryBean extends RmiProxyFactoryBean {
	
	public void setServiceUrl(String serviceUrl) {
		String rmiAddress = ServerConfig.getValue("uiinterface.separate.model.rmihost");
		StringBuilder rmiAddressB = new StringBuilder(
				"rmi://").append(StringUtil.isEmpty(rmiAddress) ? "127.0.0.1" : rmiAddress);
		String portStr = ServerConfig.getValue("uiinterface.separate.model.rmiport");
		int port = StringUtil.isEmpty(portStr) ? 8235: Integer.parseInt(portStr);
		if(serviceUrl.startsWith("/")){
			serviceUrl = serviceUrl.substring(1);
		}
		rmiAddressB.append(":").append(port).append("/").append(serviceUrl);
		super.setServiceUrl(rmiAddressB.toString());
	}
	
}
