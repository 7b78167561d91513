/*
 * Loads socket bean definitions from SocketBeanDefine.xml when initial() runs, which
 * SocketServer.startListen triggers, and serves bean instances by key. OpenPort lists the ports to
 * listen on. Each SocketBean registers its class under its bean name and under its data pattern if
 * one is given. A Singleton value of true also creates one shared instance under the same keys.
 * Lookups return the shared instance when there is one, and otherwise a new instance per call.
 */
package com.ixnevex.dcmp.publicutil.socketutil;

import com.ixnevex.dcmp.publicutil.fileutil.FileUtil;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SocketDefine {
	private static boolean success = false ;
	private static Map<String,BasicSocketBean> socketBeanMap = new Hashtable<String,BasicSocketBean>() ;
	private static Map<String , Class> socketBeanClassMap = new Hashtable<String , Class>() ;
	private static int [] port ;
	@SuppressWarnings("unchecked")
	static void initial() throws Exception  {
		synchronized (SocketDefine.class) {
			String xml = FileUtil.getTxtDataFromJarTxtFileByEncoding("SocketBeanDefine.xml", "utf-8").toString() ;
			Document doc = DocumentHelper.parseText(xml) ;
			Element root = doc.getRootElement() ;
			
			Element openPort = root.element("OpenPort") ;
			if ( openPort != null ) {
				List<Element> portEllist = openPort.elements() ;	
				if ( portEllist != null && portEllist.size() > 0 ){
					port = new int[portEllist.size()] ;
					for (int i=0;i<portEllist.size();i++ ) {
						String porttext = portEllist.get(i).getText().trim() ;
						// An empty port element is kept as -1, so array positions still follow the
						// element order.
						port [i] = porttext.length() > 0 ? Integer.parseInt(porttext) : -1 ;
					}
				}
			}
			
			List<Element> socketBeanElList = root.elements("SocketBean") ;
			if ( socketBeanElList != null && socketBeanElList.size() > 0 ) {
				for ( Element socketBeanEl : socketBeanElList ) {
					String beanName = socketBeanEl.element("BeanName") == null ? null : socketBeanEl.element("BeanName").getText().trim() ;
					String beanClass = socketBeanEl.element("BeanClass") == null ? null : socketBeanEl.element("BeanClass").getText().trim() ;
					String singleton = socketBeanEl.element("Singleton") == null ? null : socketBeanEl.element("Singleton").getText().trim() ;
					
					// Entries without a name or class are skipped silently, but a class that
					// cannot be loaded stops the whole load with an exception.
					if ( beanName == null || beanClass == null  ) {
						continue ;
					}

					String dataPatten = socketBeanEl.element("DataPatten") == null ? null : socketBeanEl.element("DataPatten").getText().trim() ;
				 
					Class c = Class.forName(beanClass) ;
					
					if ( dataPatten != null && dataPatten.trim().length() > 0 ) {
						socketBeanClassMap.put(dataPatten , c) ; 
					}
					
					socketBeanClassMap.put(beanName , c) ;
					
				 
					if ( singleton != null && singleton.equalsIgnoreCase("true") ) {
						BasicSocketBean bean = (BasicSocketBean)c.newInstance() ;
						// 创建单例bean
						if ( dataPatten != null && dataPatten.trim().length() > 0 ) {
							socketBeanMap.put(dataPatten , bean) ;
						}
						socketBeanMap.put(beanName, bean);
					}
				}
			}
		}
	}
	
	public static int[] getDefinedPort() {
		return port ;
	}
 
	/**
	 * The key may be a bean name or a data pattern. An unknown key or a failed instantiation
	 * prints the stack trace and returns null, which SocketBeanProxy reports as a missing bean.
	 */
	public static BasicSocketBean getSocketBean(String dataPatten) {
		BasicSocketBean bean = socketBeanMap.get(dataPatten) ;
		if ( bean == null ) {
			Class beanClass = socketBeanClassMap.get(dataPatten) ;
			
			try {
				bean = (BasicSocketBean) beanClass.newInstance() ;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return bean ;
	}
}
