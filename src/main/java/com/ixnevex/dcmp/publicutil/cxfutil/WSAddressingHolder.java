/*
 * Stores one WSAddressingInfo per thread, so concurrent requests on different threads each see
 * only their own headers between being set and being removed.
 */
package com.ixnevex.dcmp.publicutil.cxfutil;

/*
 * 采用ThreadLocal来隔绝不同WS请求时之间相互影响的问题 
 */
public class WSAddressingHolder {
    private static ThreadLocal<WSAddressingInfo> infoLocal = new ThreadLocal<WSAddressingInfo>();
    private WSAddressingHolder() {

    }

    public static void setWSAddressingInfo(WSAddressingInfo info) {
        infoLocal.set(info);
    }

    public static WSAddressingInfo getWSAddressingInfo() {
        return infoLocal.get();
    }
    
    public static void removeWSAddressingInfo(){
        infoLocal.remove();
    }
}
