/*
 * Plain holder for one request's addressing data: setters take the header values, and getters hand
 * them to the service, as WebServiceTest's whoAsks reads them through WSAddressingHolder.
 */
package com.ixnevex.dcmp.publicutil.cxfutil;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次WS请求中WS-Addressing头的内容，由SoapMessageHeaderInterceptor填写；
 * 其他头按local name存为reference property(名字见DCMPEndpointReferenceConstant)，同名的后者替换前者。
 */
public class WSAddressingInfo {
    /**
     * This and the other header fields stay null until the matching header is set.
     */
    private String messageID;

    private String relatesTo;

    private String to;

    private String replyTo;

    /**
     * One map per instance; a HashMap is not synchronized, so an instance belongs to one request.
     */
    private Map<String, String> referenceProperties = new HashMap<String, String>();

    public String getMessageID() {
        return messageID;
    }

    public void setMessageID(String messageID) {
        this.messageID = messageID;
    }

    public String getRelatesTo() {
        return relatesTo;
    }

    public void setRelatesTo(String relatesTo) {
        this.relatesTo = relatesTo;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /**
     * ReplyTo中Address的地址
     */
    public String getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(String replyTo) {
        this.replyTo = replyTo;
    }

    /**
     * Returns null for a name that was never set.
     */
    public String getReferenceProperty(String name) {
        return referenceProperties.get(name);
    }

    /**
     * HashMap.put replaces any earlier value under the same name.
     */
    public void setReferenceProperty(String name, String value) {
        referenceProperties.put(name, value);
    }
}
