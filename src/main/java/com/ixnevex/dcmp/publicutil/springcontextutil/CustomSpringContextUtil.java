/*
 * When declared as a Spring bean, Spring calls setApplicationContext, which copies the context
 * into a static field so code outside Spring can reach beans through getContext.
 */
package com.ixnevex.dcmp.publicutil.springcontextutil;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 静态持有spring的上下文，可在spring配置中声明为bean，也可由SpringContextInitServlet设置
 */
public class CustomSpringContextUtil implements ApplicationContextAware {

	/**
	 * Shared by all instances; each call of setApplicationContext replaces it.
	 */
	private static ApplicationContext context;

	/**
	 * 设置之前为null
	 */
	public static ApplicationContext getContext() {
		return context;
	}

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		context = applicationContext;
	}
}
