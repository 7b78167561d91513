/*
 * Hands out beans by id from the shared application context, registering a definition the first
 * time an id is missing. The definition is the XML produced by ClassReflectResource, loaded into
 * the context's bean factory by an XmlBeanDefinitionReader. Registration and the refresh flags are
 * guarded by the monitor of the single instance, and registration first waits until notifyEvent
 * reports that refresh is done.
 */
package com.ixnevex.dcmp.publicutil.springcontextutil;

import com.ixnevex.dcmp.publicutil.exception.AppException;
import com.ixnevex.dcmp.publicutil.stringutil.StringUtil;

import org.springframework.beans.factory.support.BeanDefinitionRegistry;
import org.springframework.beans.factory.xml.ResourceEntityResolver;
import org.springframework.beans.factory.xml.XmlBeanDefinitionReader;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 通过注解，动态的产生一个bean交给spring容器管理的工厂
 * 
 * 动态生成的bean的Scope由ScopeType指定，默认是singleton
 */
public class TransactionalBeanInitializeFactory {

	/**
	 * These strings go straight into the generated scope attribute; request, session and
	 * globalSession only work where those web scopes are registered.
	 */
	public static class ScopeType{
		public static final String DEFAULT = "singleton";
		public static final String PROTOTYPE = "prototype";
		public static final String REQUEST = "request";
		public static final String SESSION = "session";
		public static final String GLOBAL_SESSION = "globalSession";
	}
	//用于在spring容器刷新完成之前，让动态生成bean的请求等待
	private static boolean ContextRefreshed = false;
	/**
	 * Both flags are plain statics read and written only while holding the instance monitor.
	 */
	private static boolean ContextWaited = false;
	//在TransactionalBeanInitializeFactoryContextListner中会被调用
	void notifyEvent(){
		synchronized(instance){
			// notifyAll is skipped when no thread has waited, but the flag is set either way, so
			// later callers never wait.
			if(ContextWaited){
				instance.notifyAll();
			}
			ContextRefreshed = true;
		}
	}
	
	private static TransactionalBeanInitializeFactory instance = new TransactionalBeanInitializeFactory();
	
	private TransactionalBeanInitializeFactory(){
		
	}
	
	public static TransactionalBeanInitializeFactory getInstance(){
		return instance;
	}
	public Object getNewBeanInstance(String beanId, Class clazz,String scopeType){
		
		if(clazz == null || StringUtil.isEmpty(beanId)){
			throw new AppException("获取实例错误,传入的参数为空");
		}
		
		if(!CustomSpringContextUtil.getContext().containsBean(beanId)){
			synchronized(instance){
				// Checked again under the lock so that two threads asking for the same new id do
				// not both load a definition.
				if(!CustomSpringContextUtil.getContext().containsBean(beanId)){
					initBeanInSpring(beanId, clazz,scopeType);
					return CustomSpringContextUtil.getContext().getBean(beanId);
				}
			}
		}
		return CustomSpringContextUtil.getContext().getBean(beanId);
	}
	
	public Object getNewBeanInstance(String beanId, Class clazz){
		return getNewBeanInstance(beanId,clazz,ScopeType.DEFAULT);
	}
	/**
	 * 动态的产生一个bean
	 * @param beanId
	 * @param clazz
	 * @param scopeType
	 */
	private void initBeanInSpring(String beanId,Class clazz,String scopeType){
		try {
			synchronized(instance){
				//这里控制最开始加载的
				ApplicationContext applicationContext = null;
				try {
					applicationContext = CustomSpringContextUtil.getContext();
				} catch (Exception e) {
				}
				
				// Waiting happens only when the listener bean is registered; without it, beans are
				// built before refresh completes. A thread that is creating the context's singletons
				// is the refresh itself and does not wait for its end.
				while(applicationContext != null 
						&& applicationContext.containsBean("TransactionalBeanInitializeFactoryContextListner")
						&& !ContextRefreshed
						&& !Thread.holdsLock(((ConfigurableApplicationContext) applicationContext).getBeanFactory().getSingletonMutex())){
					ContextWaited = true;
					// wait releases the instance monitor even though getNewBeanInstance already
					// holds it, so notifyEvent can enter and wake this thread.
					instance.wait();
				}
				
			}
		} catch (InterruptedException e) {
			throw new AppException(e); 
		}
		ApplicationContext context = CustomSpringContextUtil.getContext();
		XmlBeanDefinitionReader reader = new XmlBeanDefinitionReader((BeanDefinitionRegistry)((ConfigurableApplicationContext) context)
						.getBeanFactory());
		reader.setResourceLoader(context);
		reader.setEntityResolver(new ResourceEntityResolver(context));
		ClassReflectResource resource = new ClassReflectResource(clazz,beanId,scopeType,context);
		// Loading runs after this method's own lock is left but still inside getNewBeanInstance's
		// lock, so definitions are registered one at a time.
		reader.loadBeanDefinitions(resource);
	}
	
}
