/*
 * Runs a callback after the surrounding Spring transaction finishes. makeRunable captures the
 * current transaction status (null outside a transaction) and, when synchronization is active,
 * registers the returned InnerRunnable so afterCompletion records a rollback. When run, the
 * runnable polls the status until it completes or the timeout runs out and skips the callback
 * after a rollback. Otherwise it calls runAfterTransactionCommit either directly or through the
 * transactionInterceptor bean via a WxInvocation. Timeout and the wrapping flag are read on each
 * run, so setters also affect runnables already made.
 */
package com.ixnevex.dcmp.publicutil.springcontextutil;

import com.ixnevex.dcmp.publicutil.exception.AppException;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Method;

import org.aopalliance.intercept.MethodInvocation;
import org.springframework.aop.ProxyMethodInvocation;
import org.springframework.transaction.NoTransactionException;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.transaction.interceptor.TransactionInterceptor;
import org.springframework.transaction.support.TransactionSynchronization;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * 用于在spring事务提交后执行回调的辅助类。
 * 
 * 用法：在事务方法中创建子类并实现runAfterTransactionCommit，再通过makeRunable获取Runnable，
 * 该Runnable会在超时时间内等待当前事务结束后执行回调，可选择通过transactionInterceptor包装事务执行。
 */
public abstract class SpringTrasactionAspectRunnableHelper { 

	/**
	 * Polling interval in milliseconds; the wait loop runs timeout / 100 times, so a timeout below
	 * 100 gives no wait at all.
	 */
	private static final int defaultSleepTime = 100;
	
	/**
	 * @param timeout 超时时间（毫秒单位），小于等于零则不等待
	 * @param needPackageTrasaction 是否通过spring的transactionInterceptor将事务包装到当前的回调里
	 */
	public SpringTrasactionAspectRunnableHelper(int timeout , boolean needPackageTrasaction){
		this.timeout = timeout;
		this.needPackageTrasaction = needPackageTrasaction;
	}
	
	public SpringTrasactionAspectRunnableHelper(){
		this.timeout = -1;
	}
	
	/**
	 * @param timeout 超时时间（毫秒单位），小于等于零则不等待
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * 超时时间（毫秒单位），小于等于零则不等待
	 */
	private int timeout;

	public void setNeedPackageTrasaction(boolean needPackageTrasaction) {
		this.needPackageTrasaction = needPackageTrasaction;
	}

	/**
	 * 是否通过spring的transactionInterceptor将事务包装到当前的回调里
	 */
	private boolean needPackageTrasaction = true;
	
	/**
	 * 获取当前的事务状态（没有事务时为null），生成在事务结束后执行回调的Runnable
	 * @return 需要执行的Runnable
	 */
	@SuppressWarnings("unused")
	public Runnable makeRunable(){
		TransactionStatus transactionStatus = null;
		try {
			transactionStatus = TransactionAspectSupport.currentTransactionStatus();
		} catch (NoTransactionException e) {
			transactionStatus = null;
		}
		InnerRunnable runnable = new InnerRunnable(transactionStatus);
		// 记录事务是提交还是回滚
		if (transactionStatus != null && TransactionSynchronizationManager.isSynchronizationActive()) {
			// Without this registration afterCompletion is never called for this runnable,
			// rolledBack stays false and the callback runs whatever the outcome.
			TransactionSynchronizationManager.registerSynchronization(runnable);
		}
		return runnable;
	}
	
	/**
	 * 在spring事务提交后执行的回调
	 */
	protected abstract void runAfterTransactionCommit();

	public class InnerRunnable implements Runnable, TransactionSynchronization{
		
		public InnerRunnable(TransactionStatus transactionStatus){
			this.transactionStatus = transactionStatus;
		}
		TransactionStatus transactionStatus = null;
		private volatile boolean rolledBack = false;
		@Override
		public void afterCompletion(int status) {
			// Any status other than committed, including STATUS_UNKNOWN, counts as a rollback; the
			// field is volatile because it may be written and read on different threads.
			rolledBack = status != STATUS_COMMITTED;
		}
		@Override
		public void run() {
			//如果没有事务状态那么就直接往下执行，否则就在超时时间内等待事务结束
			if(transactionStatus != null){
				int loopCount = 0;
				if(timeout > 0){
					// Example: timeout 1050 gives 10 sleeps of 100 ms, at most about one second,
					// and the loop stops as soon as the status reports completion. An interrupted
					// sleep is ignored and the loop goes on.
					loopCount = timeout / defaultSleepTime;
				}
				for(int i = 0; i < loopCount && !transactionStatus.isCompleted(); i++){
					try {
						Thread.sleep(defaultSleepTime);
					} catch (Exception e) {
					}
				}
			}
			try {
				// 事务回滚时不执行回调
				if(rolledBack){
					return;
				}
				if(needPackageTrasaction){
					// Going through the interceptor runs the callback under whatever transaction
					// attribute the interceptor's source gives runAfterTransactionCommit; a bean
					// with id transactionInterceptor must exist.
					TransactionInterceptor transactionInterceptor = (TransactionInterceptor) CustomSpringContextUtil.getContext()
							.getBean("transactionInterceptor");
					WxInvocation wxInvocation = new WxInvocation(SpringTrasactionAspectRunnableHelper.this,"runAfterTransactionCommit",new Object[0]);
					transactionInterceptor.invoke(wxInvocation);
				}else{
					runAfterTransactionCommit();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				throw new AppException(e);
			}finally{
				// Clearing the status makes a second run skip the wait.
				transactionStatus = null;
			}
		}
		
	}
	
	/**
	 * 供spring事务拦截器使用的MethodInvocation模拟类。
	 */
	public class WxInvocation implements ProxyMethodInvocation{

		private Object proxyTarget;
		private Object[] args;
		private Method method;
		
		public WxInvocation(Object originalImpl, String targetMethodName, Object[] paramArgs){
			this.proxyTarget = originalImpl;
			this.args = paramArgs;
			try {
				Class[] argsType = new Class[0];
				if(args != null && args.length>0){
					argsType = new Class[args.length];
					for(int i=0;i< args.length;i++){
						argsType[i] = args[i].getClass();
					}
				}
				// 这里是getDeclaredMethod,要以实现类为准
				this.method = this.proxyTarget.getClass().getDeclaredMethod(targetMethodName, argsType);
			} catch (NoSuchMethodException e) {
				// getDeclaredMethod only searches the target's own class, so
				// runAfterTransactionCommit must be declared on the concrete subclass, or
				// construction fails with AppException.
				throw new AppException(e);
			}
		}
		
		@Override
		public Object getProxy() {
			return null;
		}

		@Override
		public Object getUserAttribute(String key) {
			return null;
		}

		@Override
		public MethodInvocation invocableClone() {
			return null;
		}

		@Override
		public MethodInvocation invocableClone(Object[] arguments) {
			return null;
		}

		@Override
		public void setArguments(Object[] arguments) {
		}

		@Override
		public void setUserAttribute(String key, Object value) {
		}

		@Override
		public Method getMethod() {
			return method;
		}

		@Override
		public Object[] getArguments() {
			return null;
		}

		@Override
		public AccessibleObject getStaticPart() {
			return null;
		}

		@Override
		public Object getThis() {
			return proxyTarget;
		}
		
		@SuppressWarnings("unused")
		@Override
		public Object proceed() throws Throwable {
			try{
				// setAccessible lets the protected callback be invoked reflectively even when the
				// subclass is not public, such as an anonymous class. The references are cleared
				// afterwards, so this invocation runs only once.
				getMethod().setAccessible(true);
				Object result = getMethod().invoke(proxyTarget, args);				
				//清空所有的引用
				method = null;
				proxyTarget = null;
				args = null;
				return result;
			}catch(Exception e){
				throw new AppException(e);
			}
		}
		
	}
}
