package com.ixnevex.dcmp.publicutil.systemloader;

/**
 * 系统加载时，执行代码<br>
 * 只会在系统加载时执行一次，不可想办法强占JVM的debug实现多次调用<br>
 * 这个类中不能做分布式缓存或者flume之类的初始化<br>
 * 消息中间件的初始化应放在Spring的DI逻辑中使用 init-mehtod 或者 @PostConstruct 来初始化<br>
 * 此类虽然实际执行时实在系统装载后，但是实际用处更倾向于配置系统加载的信息而非准备环境<br>
 * 比如说类反射得到的方法类，具体哪个类需要哪个方法，配置记录等等
 * 
 * 
 */
public interface SystemLoadOn {
	/**这个方法执行时，spring已经装载*/
	public void onClassLoaderLoad();
}
