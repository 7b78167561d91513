/*
 * Forwards each call on a dynamic proxy to the wrapped remote object by reflection, and clears a
 * flag when the call fails with a network or server-side exception. The factory that caches the
 * proxy reads this flag to decide whether to rebuild the proxy.
 */
package com.ixnevex.dcmp.publicutil.rmiutil;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.rmi.RemoteException;

public class ProxyHandler<T> implements InvocationHandler {

	private Object object = null;
	private boolean lastCallOK = true;

	public ProxyHandler(Object t) {
		object = t;
	}

	public boolean isLastCallOK() {
		return lastCallOK;
	}

	public void setLastCallOK(boolean lastCallOK) {
		this.lastCallOK = lastCallOK;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		try {
			return method.invoke(object, args);
		} catch (Throwable e) {
			// Method.invoke wraps whatever the target threw in an InvocationTargetException, so
			// the cause is the real remote exception, and it is rethrown unwrapped.
			Throwable ee = e.getCause();
			if (ee != null) {
				if ( ee instanceof RemoteException || ee instanceof IOException ) {
					// 说明是网络或服务端原因，将子索引呼叫状态置位false，
					// 这样就可以下次调用时重新创建索引服务实例
					lastCallOK = false;
				}
				throw ee;
			} else {
				throw e;
			}
		}
	}
}
