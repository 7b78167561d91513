/*
 * Turns an XML request into a reflective method call on a socket bean and returns the result as
 * text. The request names the bean, the method, the return type's simple name and typed
 * parameters. The bean comes from SocketDefine. The method is matched by name, parameter count,
 * parameter type names and return type. Parameter strings are converted to the declared types, and
 * the returned value is sent back as toString or as XStream XML.
 */
package com.ixnevex.dcmp.publicutil.socketutil;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;

@SuppressWarnings("unchecked")
public class SocketBeanProxy {

	public static String businessChain(String businessData) throws Exception {
 
		SAXReader saxReader = new SAXReader() ;
		// 禁止解析外部实体
		saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false) ;
		saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false) ;
		saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false) ;
		Document doc = saxReader.read(new StringReader(businessData)) ;
		// 开始解析请求文档
		
		Node node = doc.selectSingleNode("//*[local-name()='SocketBeanName']") ;
		// A missing header element is returned as error text in the response, not thrown.
		if ( node == null ) {
			return "严重错误: 没有节点SocketBeanName" ;
		}
		
		String beanName = node.getText().trim() ;
		
		node = doc.selectSingleNode("//*[local-name()='Method']") ;
		if ( node == null ) {
			return "严重错误: 没有节点Method" ;
		}
		String methodName = node.getText().trim() ;
		
		node = doc.selectSingleNode("//*[local-name()='ReturnType']") ;
		if ( node == null ) {
			return "严重错误: 没有节点ReturnType" ;
		}
		String returnType = node.getText().trim() ;
		
		// Each child of Param is one argument in document order, as buildRequestXML writes it: its
		// first attribute carries the type name and its text carries the value.
		List<Element> paramNodeList = doc.selectNodes("//*[local-name()='Param']/*") ;
		SocketParam[] params = new SocketParam[0];
		if (  paramNodeList != null && paramNodeList.size() > 0 ) {
			// 处理方法的参数
			params = new SocketParam[paramNodeList.size()] ;
			for ( int i=0;i<paramNodeList.size();i++) {
				params[i] = new SocketParam() ;
				Element paramNode = paramNodeList.get(i) ;
				Attribute att = paramNode.attribute(0) ;
				params[i].setType( att.getText().trim() ) ;
				params[i].setValue( paramNode.getText().trim()) ;
			}
		}
		 
		BasicSocketBean bean = SocketDefine.getSocketBean(beanName) ;
		if ( bean == null ) {
			throw new Exception("没有找到名为" + beanName + "的SocketBean") ;
		}
		
		Method m  = getSocketBeanDeclaredMethod(bean.getClass() , methodName , returnType , params) ;
		// 处理参数
		Object [] param = translateToMethodParams(m , params) ;
		Object response = m.invoke( bean , param  ) ;
		if ( response == null ) {
			throw new Exception("SocketBean:" + bean.getClass().getName() + "调用后返回空") ;
		}else {
			return serializeResponse(m.getReturnType() , response) ;
		}
	}
	
	/**
	 * Returns the first declared, non-inherited method that fits, comparing names ignoring case. A
	 * reference parameter matches when the sent type name ends with the class's simple name, so
	 * java.lang.Long ends with Long. A primitive parameter matches when the sent name contains it
	 * ignoring case, so java.lang.Integer contains int. The return type's simple name must equal
	 * the requested one ignoring case.
	 */
	private static Method getSocketBeanDeclaredMethod(Class beanClass , String methodName , String returnType , SocketParam[] params ) throws Exception {
		Method [] methods = beanClass.getDeclaredMethods() ;
		
		Method m = null ; 
		
		for ( Method me : methods ) {
			if ( me.getName().equalsIgnoreCase(methodName)) {
				Class[] paramsTypes = me.getParameterTypes() ;
				if ( paramsTypes.length == params.length ) {
					// 方法名和参数列表大小一样 ，那么就需要对参数列表进行仔细判断了
					boolean match = true ;
					for ( int i=0;i<paramsTypes.length;i++ ) {
						String typeStr = paramsTypes[i].getSimpleName() ;
						String outType = params[i].getType() ;
						if ( !paramsTypes[i].isPrimitive() ) {
							if ( !outType.endsWith(typeStr )) {
								match = false ;
							}
						}else {
							if ( outType.toLowerCase().indexOf(typeStr.toLowerCase()) == -1 ) {
								match = false ;
							}
						}
					}
					
					if ( !me.getReturnType().getSimpleName().equalsIgnoreCase(returnType) ) {
						match = false ;
					}
					
					if ( match ) {
						m = me ;
						break ;
					}
				}
			}
		}
		
		// Builds the sent types as a comma-joined list for the error text, for example Long,String
		// for two parameters.
		if ( m == null ){
			String response = "" ;
			for ( int i=0;i<params.length;i++) {
				response += params[i].getType() ;
				if ( i < params.length - 1 ) {
					response += "," ;
				}
			}
			throw new NoSuchMethodException(beanClass+"对应的SocketBean没有[" + returnType + ":" + methodName+"("+response+")]方法") ;
		} 
		
		return m ;
	}
	
	/**
	 * Converts each sent string by position to the declared parameter type. Bad number text makes
	 * the wrapper constructors throw NumberFormatException.
	 */
	private static Object[] translateToMethodParams(Method m , SocketParam[] params) throws Exception {
		Object [] p = new Object[params.length] ;
		Class [] paramsTypes  = m.getParameterTypes() ;
		for ( int i=0;i<paramsTypes.length; i++) {
			String outValue = params[i].getValue() ;
			Class paramClass = paramsTypes[i] ;
			if ( String.class.isAssignableFrom(paramClass)) {
				// 类型：字符串
				p[i] = outValue ;
			}else if ( Long.class.isAssignableFrom(paramClass) || long.class.isAssignableFrom(paramClass) ) {
				// 类型：整数
				p[i] = new Long(outValue) ;
			}else if ( Integer.class.isAssignableFrom(paramClass) ||int.class.isAssignableFrom(paramClass)  ) {
				// 类型：整数
				p[i] = new Integer(outValue) ;
			}else if ( Float.class.isAssignableFrom(paramClass) || float.class.isAssignableFrom(paramClass) ) {
				// 类型：小数
				p[i] = new Float(outValue) ;
			}else if ( Double.class.isAssignableFrom(paramClass)  || double.class.isAssignableFrom(paramClass)) {
				// 类型：小数
				p[i] = new Double(outValue) ;
			}else {
				// 对象类型
				StringBuilder buffer = new StringBuilder(outValue.replaceAll("\\<\\?.*\\?\\>", "")) ;
				// Any XML declaration in the value is stripped first. XStream then accepts only
				// the parameter type's hierarchy and knows it by its simple name, matching the
				// alias the client used when writing it.
				XStream xStream = new XStream(new DomDriver()) ;
				XStream.setupDefaultSecurity(xStream) ;
				xStream.allowTypeHierarchy(paramClass) ;
				xStream.alias(paramClass.getSimpleName() , paramClass);
				p[i] = xStream.fromXML(buffer.toString()) ;
			}
		}
		return p ;
	}
	
	/**
	 * Strings, numbers and primitives go back as toString. Anything else becomes XStream XML
	 * aliased by simple name, which SocketInvoker.invoke reads back with the same alias.
	 */
	private static String serializeResponse(Class c , Object o) throws Exception {
		if ( String.class.isAssignableFrom(c ) || Number.class.isAssignableFrom(c) || c.isPrimitive() ) {
			return o.toString() ;
		}else {
			XStream xStream = new XStream(new DomDriver()) ;
			xStream.alias(c.getSimpleName() , c) ;
			return xStream.toXML(o) ;
		}
	}
}
