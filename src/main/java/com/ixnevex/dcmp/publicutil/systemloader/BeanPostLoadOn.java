/*
 * Collects each bean that implements SystemLoadOn as Spring finishes initializing it, then on the
 * first context refresh hands itself to the executor bean named defaultThreadPool, so the
 * collected onClassLoaderLoad calls run on a pool thread instead of the refreshing one. The queue
 * and the run-once flag are static, so every instance and context in the class loader shares them.
 */
package com.ixnevex.dcmp.publicutil.systemloader;

import com.ixnevex.dcmp.publicutil.springcontextutil.CustomSpringContextUtil;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

/**
 * 当spring被初始化后，且被加载后。执行所有的SystemLoadOn接口。
 * 
 * 
 */
public class BeanPostLoadOn implements BeanPostProcessor, ApplicationListener<ContextRefreshedEvent>, Runnable {

	private static ConcurrentLinkedQueue<SystemLoadOn> loadOnBeanList = new ConcurrentLinkedQueue<SystemLoadOn>();

	@Override
	public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
		return bean;
	}

	@Override
	public Object postProcessAfterInitialization(Object bean, String beanName) throws BeansException {
		// Beans are only recorded, never replaced; Spring gets the same object back.
		if (bean instanceof SystemLoadOn) {
			loadOnBeanList.add((SystemLoadOn) bean);
		}

		return bean;

	}

	private static boolean UN_EXECUTED = true;

	@Override
	public void onApplicationEvent(ContextRefreshedEvent event) {
		// The class lock makes checking and clearing UN_EXECUTED one step, so a later refresh
		// event, such as a second refresh or a child context, never schedules the run again.
		synchronized (BeanPostLoadOn.class) {
			if (UN_EXECUTED) {
				Executor defaultThreadPool = (Executor) CustomSpringContextUtil.getContext().getBean("defaultThreadPool");
				defaultThreadPool.execute(this);
				UN_EXECUTED = false;
			}
		}
	}

	@Override
	public void run() {
		// Beans run in the order Spring finished them; if one throws, the rest are skipped and the
		// queue is not cleared.
		if(!loadOnBeanList.isEmpty()){
			Iterator<SystemLoadOn> itr = loadOnBeanList.iterator();
			while(itr.hasNext()){
				SystemLoadOn loadOnBean = itr.next();
				loadOnBean.onClassLoaderLoad();
			}
			loadOnBeanList.clear();
		}
	}

}
