/*
 * On outgoing messages and on faults, removes the thread-local addressing info, so that a reused
 * thread does not carry one request's headers into the next.
 */
package com.ixnevex.dcmp.publicutil.cxfutil;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.interceptor.Fault;

public class SoapMessageHeaderOutInterceptor extends AbstractSoapInterceptor {
    public SoapMessageHeaderOutInterceptor() {
        super("setup-ending");
    }

    public void handleMessage(SoapMessage message) throws Fault {
        WSAddressingHolder.removeWSAddressingInfo();
    }
    
    @Override
    public void handleFault(SoapMessage message) {
        // Default fault handling runs first, then the thread-local is cleared on the fault path
        // too.
        super.handleFault(message);
        WSAddressingHolder.removeWSAddressingInfo();
    }
    
   
    

}
