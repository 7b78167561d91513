/*
 * Generates, in memory, a Spring beans XML document that defines one transaction-proxy bean for
 * cls, and serves it as a UTF-8 stream for an XML bean definition reader. getInputStream walks
 * from cls up through its superclasses. On the way, getFieldMap collects the fields to inject as
 * property refs and getTransactionalMap collects the @Transactional methods, and the nearest
 * class-level @Transactional is kept. It then writes a bean with parent baseTransactionProxy and
 * the given id and scope. That bean holds an inner target bean of cls and transactionAttributes
 * props whose values come from transferPropagation.
 */
package com.ixnevex.dcmp.publicutil.springcontextutil;

import com.ixnevex.dcmp.publicutil.stringutil.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.io.AbstractResource;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * 通过Class实例上的注解，动态的产生xml配置
 * 
 * <p>
 * 产生xml的过程中，会用到的注解是
 * org.springframework.transaction.annotation.Transactional
 */
public class ClassReflectResource extends AbstractResource {

	private final Class cls;

	private final String scope;

	private final String beanName;

	/**
	 * Only used to reach the bean factory in getFieldMap, so it must be a
	 * ConfigurableApplicationContext or that cast fails.
	 */
	private final ApplicationContext context;

	public ClassReflectResource(Class cls, String beanName, String scope, ApplicationContext context) {
		this.cls = cls;
		this.beanName = beanName;
		this.scope = scope;
		this.context = context;
	}	

	/**
	 * 根据相应的class的注解，动态的生成相应的xml的代码
	 */
	public InputStream getInputStream() throws IOException {
		StringBuilder stringBuilder = new StringBuilder(
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		stringBuilder
				.append(
						"<beans xmlns=\"http://www.springframework.org/schema/beans\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ")
				.append(
						"xsi:schemaLocation=\"http://www.springframework.org/schema/beans http://www.springframework.org/schema/beans/spring-beans-2.5.xsd\" ")
				.append("default-lazy-init=\"true\">");

		// default-lazy-init on the beans element means this bean is not created when the
		// definition is loaded, only on its first getBean.
		stringBuilder.append("<bean id=\"").append(beanName).append(
				"\" parent=\"baseTransactionProxy\" scope=\"").append(scope)
				.append("\">");

		// 生成bean的具体节点
		stringBuilder.append("<property name=\"target\">").append(
				"<bean class=\"").append(cls.getName()).append("\">");
		Class superClass = cls;
		// 用来存放类中注入的属性
		Map<String, String> fieldMap = new HashMap<String, String>();
		Map<String, Method> transactionalMap = new HashMap<String, Method>();
		// 这里是针对的类上的Transactional注解进行保存，因为如果整个类都是采用一样的属性，采用|*|的表达式就可以了
		Transactional classTransactional = null;
		// Each pass handles one class and then moves to its superclass, stopping before Object.
		// Both helpers skip keys already present, so an entry found on a subclass is kept over the
		// same key higher up, and classTransactional keeps the annotation of the nearest annotated
		// class.
		while (true) {
			if (classTransactional == null) {
				classTransactional = (Transactional) superClass
						.getAnnotation(Transactional.class);
			} 
				
			// 将类中的方法的注解和涉及到的各种配置整理好
			fieldMap = getFieldMap(superClass.getDeclaredFields(), fieldMap);
			transactionalMap = getTransactionalMap(superClass
					.getDeclaredMethods(), transactionalMap);
			
			if (Object.class.equals(superClass = superClass.getSuperclass())) {
				break;
			}
		}

		//生成property
		for (Map.Entry<String, String> entry : fieldMap.entrySet()) {
			String propertyName = entry.getKey();
			String field = entry.getValue();
			// A field userDao mapped to bean name daoImpl becomes <property name="userDao"
			// ref="daoImpl"/>; the order of properties follows the HashMap and is not defined.
			stringBuilder.append("<property name=\"").append(propertyName)
					.append("\" ref=\"").append(field).append("\"/>");
		}
		stringBuilder.append("</bean></property>");

		// 事务配置
		stringBuilder.append("<property name=\"transactionAttributes\">")
				.append("<props>");
		for (Map.Entry<String, Method> entry : transactionalMap.entrySet()) {
			Method method = entry.getValue();
			Transactional transactional = method
					.getAnnotation(Transactional.class);
			// 只使用方法的名字作为key，不包含参数
			if (transactional != null) { 
				// A method update with @Transactional(readOnly = true) and the default REQUIRED
				// propagation yields <prop key="update">PROPAGATION_REQUIRED,readOnly</prop>;
				// other attributes such as isolation, timeout or rollback rules are not written.
				stringBuilder.append("<prop key=\"").append(method.getName())
						.append("\">").append(
								transferPropagation(transactional.propagation()));
				stringBuilder.append(transactional.readOnly() ? ",readOnly"
						: "");
				stringBuilder.append("</prop>");
			}
		}
		// The class-level annotation becomes a catch-all "*" entry, so methods without their own
		// prop fall back to its propagation and readOnly setting.
		if (classTransactional != null) {
			stringBuilder.append("<prop key=\"*\">").append(
					transferPropagation(classTransactional.propagation()));
			stringBuilder
					.append(classTransactional.readOnly() ? ",readOnly" : "");
			stringBuilder.append("</prop>");
		}
			
		stringBuilder.append("</props></property>");
		stringBuilder.append("</bean></beans>");

		InputStream inputStream = new ByteArrayInputStream(stringBuilder
				.toString().getBytes("UTF-8"));
		// 将map释放掉
		if (transactionalMap != null) {
			transactionalMap.clear();
			transactionalMap = null;
		}
		return inputStream;
	}

	/**
	 * xml的描述
	 */
	public String getDescription() {
		return cls.getName();
	}

	/**
	 * 将annotation中的propagation转换为相应的string
	 * 
	 * @param propagation
	 * @return
	 */
	private String transferPropagation(Propagation propagation) {
		// Maps each Propagation constant to the PROPAGATION_ name that transactionAttributes
		// strings expect; the default branch returns PROPAGATION_NEVER for any constant not
		// listed.
		switch (propagation) {
		case REQUIRED:
			return "PROPAGATION_REQUIRED";
		case SUPPORTS:
			return "PROPAGATION_SUPPORTS";
		case MANDATORY:
			return "PROPAGATION_MANDATORY";
		case REQUIRES_NEW:
			return "PROPAGATION_REQUIRES_NEW";
		case NOT_SUPPORTED:
			return "PROPAGATION_NOT_SUPPORTED";
		case NEVER:
			return "PROPAGATION_NEVER";
		case NESTED:
			return "PROPAGATION_NESTED";
		default:
			return "PROPAGATION_NEVER";
		}
	}

	/**
	 * 从field中找到注入的属性，并根据class中的set方法，以及是否注入spring的bean，进行过滤
	 * 
	 * @param fields
	 * @param fieldMap
	 * @return
	 */
	private Map<String, String> getFieldMap(Field[] fields,
			Map<String, String> fieldMap) {
		// 生成filedMap
		for (Field field : fields) {
			String propertyName = field.getName();
			Class propertyClass = field.getType();
			if (!fieldMap.containsKey(propertyName)) {
				// 查看当前的class中是否有set方法
				try {
					// The setter must be declared on cls itself, taking exactly the field's type;
					// an inherited setter or one with a wider parameter type is not found, and the
					// field is skipped.
					cls.getDeclaredMethod("set"
							+ StringUtil.capitalize(propertyName),
							new Class[] { propertyClass });
				} catch (Exception e1) {
					continue;
				}
				// 查看spring容器中是否注入相应的bean
				ConfigurableListableBeanFactory factory = ((ConfigurableApplicationContext) context)
						.getBeanFactory();
				String[] injectBean = factory
						.getBeanNamesForType(propertyClass);
				// Types whose class name starts with com.ixnevex.dcmp.log are never injected; with
				// several candidates the first bean name is used.
				if (injectBean != null && !propertyClass.getName().startsWith("com.ixnevex.dcmp.log")) {
					if (injectBean.length >= 1) {
						fieldMap.put(propertyName, injectBean[0]);
					}
				}
			}
		}
		return fieldMap;
	}

	/**
	 * 从当前的方法列表的注解中，提取Transactional，然后存放到一个map中
	 * 
	 * @param methods
	 * @param transactionalMap
	 * @return
	 */
	private Map<String, Method> getTransactionalMap(Method[] methods,
			Map<String, Method> transactionalMap) {
		for (Method method : methods) {
			Transactional transactional = method
					.getAnnotation(Transactional.class);
			if (transactional != null
					&& !transactionalMap.containsKey(getMethodName(method))) {
				transactionalMap.put(getMethodName(method), method);
			}
		}
		return transactionalMap;
	}

	/**
	 * Builds a signature key: save(String[] names, int n) throws IOException gives
	 * save(java.lang.String[],int) throws java.io.IOException. Overloads therefore get separate
	 * keys, while a superclass method with the same signature as an already stored subclass method
	 * is skipped.
	 */
	private String getMethodName(Method method) {
		StringBuilder sb = new StringBuilder();
		sb.append(method.getName() + "(");
		Type[] params = method.getGenericParameterTypes();
		for (int j = 0; j < params.length; j++) {
			sb
					.append(params[j] instanceof Class ? getTypeName(
							(Class) params[j]) : params[j].toString());
			if (j < (params.length - 1))
				sb.append(",");
		}
		sb.append(")");

		Type[] exceptions = method.getGenericExceptionTypes();
		if (exceptions.length > 0) {
			sb.append(" throws ");
			for (int k = 0; k < exceptions.length; k++) {
				sb
						.append(exceptions[k] instanceof Class ? ((Class) exceptions[k])
								.getName()
								: exceptions[k].toString());
				if (k < (exceptions.length - 1))
					sb.append(",");
			}
		}
		return sb.toString();
	}

	/**
	 * Class.getName for an array gives a descriptor like [[Ljava.lang.String;, so arrays are
	 * unwound to their component type and re-suffixed: String[][] counts two dimensions and
	 * returns java.lang.String[][].
	 */
	private String getTypeName(Class type) {
		if (type.isArray()) {
			try {
				Class cl = type;
				int dimensions = 0;
				while (cl.isArray()) {
					dimensions++;
					cl = cl.getComponentType();
				}
				StringBuffer sb = new StringBuffer();
				sb.append(cl.getName());
				for (int i = 0; i < dimensions; i++) {
					sb.append("[]");
				}
				return sb.toString();
			} catch (Throwable e) { /* FALLTHRU */
			}
		}
		return type.getName();
	}
}
