/*
 * Looks up remote objects by RMI name and hands out cached proxies for them, one per path. Each
 * lookup result is wrapped in a ProxyHandler and a dynamic proxy, stored in a map and reused on
 * later calls. When the handler reports a failed remote call, the next request for that path does
 * a fresh lookup under a class-wide lock.
 */
package com.ixnevex.dcmp.publicutil.rmiutil;

import com.ixnevex.dcmp.publicutil.exception.AppException;

import java.lang.reflect.Proxy;
import java.rmi.Naming;
import java.rmi.Remote;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * Title: RMIConnectionFactory
 * </p>
 * <p>
 * Description: 创建连接，并返回远程调用实例
 * </p>
 */
@SuppressWarnings("unused")
public final class RMIConnectionFactory {

	private static final Map<String, RMICacheObject<?>> cache = new ConcurrentHashMap<String, RMICacheObject<?>>();

	@SuppressWarnings("unchecked")
	public static <T> T getConnectionedRMIService(String path, Class<T> t) {
		if (!t.isInterface()) {
			throw new AppException("获取RMI远程调用失败,传入的参数T不为接口");
		}

		// 尝试从缓存中获得服务端的接口
		RMICacheObject<?> handler = cache.get(path);
		if (handler != null && handler.getHandler().isLastCallOK()) {
			//	缓存中已经存在索引，那么将直接用已经创建的索引返回
			return (T) handler.getProxy();
		}
		// 到此，有两个情况进入，
		// （1）缓存中已经存在索引，但上一次呼叫索引并不成功
		// （2）缓存中不存在索引，如下一行直接进入
		synchronized (RMIConnectionFactory.class) { // 同步锁，判断是否流程进入
			// 在锁内重新判断，另一线程可能已经重建了索引
			handler = cache.get(path);
			if (handler == null || !handler.getHandler().isLastCallOK()) {
				cache.remove(path);
				Object remote = lookup(path); // 获取真实的服务端接口类
				handler = cacheInstance(remote, t); // 为服务端接口类创建代理类
				cache.put(path, handler); // 缓存索引
			}
		}
		return (T) handler.getProxy();
	}

	private static Remote lookup(String path) {
		try {
			return Naming.lookup(path);
		} catch (Exception e) {
			e.printStackTrace() ;
			throw new AppException("无法访问索引服务!");
		}
	}

	private static <T> RMICacheObject<T> cacheInstance(Object remote, Class<T> t) {
		ProxyHandler<T> proxyHandler = new ProxyHandler<T>(remote);

		Class remoteClass = remote.getClass();
		// The proxy implements the interfaces of the remote stub class rather than t itself, and
		// the cast to T is unchecked, so a mismatch with t only surfaces where the caller uses the
		// result.
		T proxy = (T) Proxy.newProxyInstance(remoteClass.getClassLoader(),
				remoteClass.getInterfaces(), proxyHandler);
		return new RMICacheObject<T>(proxyHandler,
				proxy);
	}
}
