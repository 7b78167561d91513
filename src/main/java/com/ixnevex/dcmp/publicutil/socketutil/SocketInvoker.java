/*
 * The client side of the socket bean protocol: each call opens a new connection, writes a request,
 * and reads one reply ending in CRLF or in a complete XML document. Instances come from
 * initialCall and are set up with chained setters. invoke builds the XML request from the bean,
 * the method, the return type and the stored parameters, then converts the reply text to the
 * return type. commonInvoke sends raw text and returns the raw reply.
 */
package com.ixnevex.dcmp.publicutil.socketutil;

import com.ixnevex.dcmp.publicutil.fileutil.FileUtil;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

@SuppressWarnings("unchecked")
public class SocketInvoker {
	private String ip ;
	private int port ;
	private Object [] params = null ;
	/**
	 * -1 means not set, and connects then wait 1000 ms.
	 */
	private int timeOut = -1 ;
	private Class returnType;

	
	private SocketInvoker(String ip , int port,int timeOut ,Class returnType) {
		this.ip = ip ;
		this.port = port ;
		this.timeOut = timeOut ;
		this.returnType = returnType ;
	}
	
	public static SocketInvoker initialCall(String ip , int port) {
		return new SocketInvoker(ip, port,-1 ,null);
	}
	
	public static SocketInvoker initialCall(String ip , int port,int timeOut) {
		return new SocketInvoker(ip, port,timeOut,null);
	}
	
	public SocketInvoker setReturnType(Class c) {
		this.returnType = c ;
		return this ;
	}
	
	public SocketInvoker setParam(Object [] params) {
		this.params = params ;
		return this ;
	}
	
	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut ;
	}
	
	public String commonInvoke(String request) throws Exception {
		Socket s = new Socket() ;
		InetSocketAddress address = new InetSocketAddress(ip,port) ;
		// The timeout covers the connect only; no read timeout is set, so reading waits until the
		// peer sends a terminator or closes.
		s.connect(address ,timeOut == -1 ? 1000 : timeOut ) ;
		if ( s.isConnected()) {
			OutputStreamWriter outWriter = null;
			InputStream stream = null ;
			InputStreamReader inReader = null ;
			BufferedReader reader = null ;
			StringBuilder buffer ;
			try {
				// The writer and the reader use the platform default charset, so both ends need
				// the same default for non-ASCII text.
				outWriter = new OutputStreamWriter(s.getOutputStream()) ;
				outWriter.write(request) ;
				outWriter.flush() ;
				
				// 流开始读取数据
				stream = s.getInputStream() ;
				inReader = new InputStreamReader(stream) ;
				reader = new BufferedReader(inReader) ;
				// Reads one character at a time and rechecks the whole buffer after each, stopping
				// at CRLF, at a document end as judged by FileUtil.isXMLEnd, or at end of stream.
				char [] b = new char[1] ;
				buffer = new StringBuilder() ;
				while( reader.read(b) != -1 ) {
					buffer.append(b) ;
					if ( buffer.toString().endsWith("\r\n") || FileUtil.isXMLEnd(buffer.toString())) {
						break ;
					}
				}
				
			} finally {
				// 操作结束
				if ( reader != null ) {
					reader.close() ;
				}
				if ( inReader != null ) {
					inReader.close() ;
				}
				if ( stream != null ) {
					stream.close() ;
				}
				
				if ( outWriter != null ) {
					outWriter.close() ;
				}
				
				if ( s != null ) {
					s.close() ;
				}
			}
			return buffer.toString() ;
		}else {
			throw new Exception("超时未连接") ;
		}
	}
	
	
	/**
	 * 调用远程SocketBean的方法，参数取自setParam设置的参数列表
	 * @param bean
	 * @param method
	 */
	public Object invoke (String bean ,String method ) throws Exception{
		Socket s = new Socket() ;
		InetSocketAddress address = new InetSocketAddress(ip,port) ;
		s.connect(address ,timeOut == -1 ? 1000 : timeOut ) ;
		if ( s.isConnected()) {
			OutputStreamWriter outWriter = null;
			InputStream stream = null ;
			InputStreamReader inReader = null ;
			BufferedReader reader = null ;
			StringBuilder buffer ;
			try {
				// The default is written back into the field, so String stays the return type for
				// later calls on this instance.
				returnType = returnType == null ? String.class : returnType ;
				
				String xml = buildRequestXML(bean, method, returnType.getSimpleName() , params) ;
				
				outWriter = new OutputStreamWriter(s.getOutputStream()) ;
				outWriter.write(xml) ;
				outWriter.flush() ;
				
				// 流开始读取数据
				stream = s.getInputStream() ;
				inReader = new InputStreamReader(stream) ;
				reader = new BufferedReader(inReader) ;
				char [] b = new char[1] ;
				buffer = new StringBuilder() ;
				while( reader.read(b) != -1 ) {
					buffer.append(b) ;
					if ( buffer.toString().endsWith("\r\n") || FileUtil.isXMLEnd(buffer.toString())) {
						break ;
					}
				}
				
			} finally {
				// 操作结束
				if ( reader != null ) {
					reader.close() ;
				}
				if ( inReader != null ) {
					inReader.close() ;
				}
				if ( stream != null ) {
					stream.close() ;
				}
				
				if ( outWriter != null ) {
					outWriter.close() ;
				}
				s.close() ;
			}
			
			// A reply starting with this marker is treated as a server error and raised with its
			// full text.
			if ( buffer.toString().startsWith(" --- ERROR --- ")) {
				throw new Exception( buffer.toString()) ;
			}else {
				String returnValue = buffer.toString() ;
				// Mirrors SocketBeanProxy.translateToMethodParams: numbers go through the wrapper
				// constructors, and other types go through XStream limited to the return type's
				// hierarchy and aliased by simple name.
				if ( String.class.isAssignableFrom(returnType)) {
					// 类型：字符串
					return returnValue ;
				}else if ( Long.class.isAssignableFrom(returnType) || long.class.isAssignableFrom(returnType) ) {
					// 类型：整数
					return new Long(returnValue) ;
				}else if ( Integer.class.isAssignableFrom(returnType) || int.class.isAssignableFrom(returnType)) {
					// 类型：整数
					return new Integer(returnValue) ;
				}else if ( Float.class.isAssignableFrom(returnType) || float.class.isAssignableFrom(returnType) ) {
					// 类型：小数
					return new Float(returnValue) ;
				}else if ( Double.class.isAssignableFrom(returnType) || double.class.isAssignableFrom(returnType) ) {
					//  小数
					return new Double(returnValue) ;
				}else {
					// 对象类型
					XStream xStream = new XStream(new DomDriver()) ;
					XStream.setupDefaultSecurity(xStream) ;
					xStream.allowTypeHierarchy(returnType) ;
					xStream.alias(returnType.getSimpleName() , returnType);
					return xStream.fromXML(returnValue) ;
				}
			}
		}else {
			throw new Exception("超时未连接") ;
		}

	}
	
	/**
	 * Replaces the stored parameters, so they remain in place for later two-argument invoke calls.
	 */
	public Object invoke (String bean ,String method , Object [] params ) throws Exception{
		this.params = params ;
		return invoke(bean, method) ;
	}
	
	/**
	 * 
	 * @param bean
	 * @param method
	 * @param returnType 
	 * @param param  参数列表，参数成员可以为基本类型，字符串,可序列化类型
	 */
	public static String buildRequestXML (String bean ,String method ,String returnType ,Object [] param ) throws Exception{
		// Wraps the bean, the method, the return type and a Param element in SocketRequest. Param
		// holds children Param0, Param1 and so on, each with a type attribute naming the value's
		// class and the value in CDATA. The request ends with CRLF. For example, a Long 5 sent
		// first becomes <Param0 type='java.lang.Long'><![CDATA[5]]></Param0>.
		StringBuilder buffer = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>") ;
		buffer
				.append("<SocketRequest>")
					.append("<SocketBeanName>")
					.append(bean)
					.append("</SocketBeanName>")
					.append("<Method>")
					.append(method)
					.append("</Method>")
					.append("<ReturnType>")
					.append( returnType == null ? "String" : returnType)
					.append("</ReturnType>")
					.append("<Param>") ;
				for (int i=0; param != null && i<param.length; i++) {
					String key = "Param" + i ;
					// A null parameter is sent as an empty String.
					Object value = param[i] == null ? "" : param[i] ;
					String type = value.getClass().getName() ;
					String xml = "";
					if ( String.class.isAssignableFrom(value.getClass()) || Number.class.isAssignableFrom(value.getClass())) {
						// 类型：字符串
						xml = value.toString() ;
					}else if ( int.class.isAssignableFrom(value.getClass()) ) {
						type = Integer.class.getName() ; 
						xml = value.toString() ;
					}else if ( long.class.isAssignableFrom(value.getClass()) ) {
						type = Long.class.getName() ;
						xml = value.toString() ;
					}else if ( double.class.isAssignableFrom(value.getClass()) ) {
						type = Double.class.getName() ; 
						xml = value.toString() ;
					}else if ( float.class.isAssignableFrom(value.getClass()) ) {
						type = Float.class.getName() ; 
						xml = value.toString() ;
					}else {
						// Other objects are written as XStream XML aliased by simple name, which
						// the server reads back under that alias.
						XStream xStream = new XStream(new DomDriver()) ;
						xStream.alias(value.getClass().getSimpleName() , value.getClass());
						xml = xStream.toXML(value) ;
					}
					
					buffer.append("<").append(key).append(" type='"+type+"'><![CDATA[")
					.append(xml)
					.append("]]></").append(key).append(">") ;
				} 
			buffer
					.append("</Param>")
				.append("</SocketRequest>\r\n") ;
		
		return buffer.toString() ;
	}
}
