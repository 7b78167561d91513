/*
 * Marks the factory's context as refreshed and wakes its waiting threads each time a
 * ContextRefreshedEvent arrives.
 */
package com.ixnevex.dcmp.publicutil.springcontextutil;

import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;

public class TransactionalBeanInitializeFactoryContextListner implements ApplicationListener<ContextRefreshedEvent>{

	public void onApplicationEvent(ContextRefreshedEvent event) {
		TransactionalBeanInitializeFactory.getInstance().notifyEvent();
	}

}
