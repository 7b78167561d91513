/*
 * Shared string constants: several element or property names and one namespace URI for endpoint
 * references, which implementing classes refer to by constant name.
 */
package com.ixnevex.dcmp.publicutil.cxfutil;

public interface DCMPEndpointReferenceConstant {

    public static final String IS_FAULT = "IsFault";
    
    public static final String REPLY_METHOD = "ReplyMethod";
    
    
    public static final String PARAM_DATA = "ParamData";

    public static final String ENDPOINT_REFERENCE_NAME_SPACE ="http://ixnevex.mam.com";

    public static final String CREATOR = "Creator";
    
    public static final String GUID = "Guid";

    public static final String PRIORITY = "Priority";
    
    public static final String FLOW_NAME = "FlowName";

}
