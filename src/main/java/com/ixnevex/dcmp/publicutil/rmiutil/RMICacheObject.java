/*
 * Pairs a dynamic proxy with the handler behind it, so the cache can return the proxy while
 * checking the handler's last-call flag to decide whether the entry is still usable.
 */
package com.ixnevex.dcmp.publicutil.rmiutil;

public class RMICacheObject<T> {
	private  ProxyHandler<T> handler ;
	private T proxy ;
	
	/**
	 * 构造函数
	 * @param handler
	 * @param proxy
	 */
	public RMICacheObject(ProxyHandler<T> handler, T proxy) {
		super() ;
		this.handler = handler ;
		this.proxy = proxy ;
	}
	public ProxyHandler<T> getHandler() {
		return handler;
	}
	public void setHandler(ProxyHandler<T> handler) {
		this.handler = handler;
	}
	public T getProxy() {
		return proxy;
	}
	public void setProxy(T proxy) {
		this.proxy = proxy;
	}
	
	
	
}
