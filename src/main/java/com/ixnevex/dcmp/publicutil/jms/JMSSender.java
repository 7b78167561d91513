/*
 * Sends one message per call to a JMS queue found through JNDI. The static factory records the
 * naming factory class, the provider URL and an optional package prefix. setDestination then
 * records the JNDI names of the queue connection factory and the queue, and returns the same
 * instance for chaining. sendObject needs both sets of values. Each send looks everything up
 * again, opens a connection and session, sends one persistent message and closes what it opened.
 */
package com.ixnevex.dcmp.publicutil.jms;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Properties;

import javax.jms.DeliveryMode;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NoInitialContextException;

/**
 * 用来实现一个JMS消息发送者的类
 */

public class JMSSender {
	
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	private String namingContextFac;

	private String host;

	private String prefix;

	private String connFactory;

	private String queue;

	private JMSSender(String namingContextFac, String host, String prefix) {
		this.namingContextFac = namingContextFac;
		this.host = host;
		this.prefix = prefix;
	}

	/**
	 * 设置如何进行上下文的初始化
	 * 
	 * @param host
	 * @param namingContextFac
	 * @param prefix
	 * @return
	 */
	public static JMSSender intialContext(String host, String namingContextFac,
			String prefix) {
		JMSSender sender = new JMSSender(namingContextFac, host, prefix);
		return sender;
	}

	/**
	 * @param connFactory
	 *            队列发送者的工厂类地址
	 * @param queue
	 *            具体队列地址
	 * @return
	 */
	public JMSSender setDestination(String connFactory, String queue) {
		this.connFactory = connFactory;
		this.queue = queue;
		return this;
	}

	/**
	 * 发送一个消息
	 * 
	 * @param msg
	 */
	public void sendObject(Serializable msg) throws Exception {
		// 队列发送者
		QueueSender sender = null;
		// 队列连接
		QueueConnection conn = null;
		// 队列会话
		QueueSession session = null;
		// 命名上下文
		InitialContext ctx = null;

		try {
			Object obj = null;
			try {
				/*
				 * 首先尝试通过JNDI环境初始化Context来获取到JMS连接工厂
				 */
				ctx = new InitialContext();
				// The no-argument constructor creates the default context lazily. So when no
				// naming factory is configured, the NoInitialContextException surfaces here at
				// lookup and sends control to the fallback below, which builds the context from
				// explicit properties.
				obj = ctx.lookup(connFactory);

			} catch (NoInitialContextException e) {
				System.out.println("无法从容器中获取上下文:" + e + ",从本地获取");
				Properties p = new Properties();
				p.put(Context.INITIAL_CONTEXT_FACTORY, namingContextFac);
				p.put(Context.PROVIDER_URL, host);
				// Properties rejects null values, so the optional prefix is added only when one
				// was given.
				if (prefix != null)
					p.put(Context.URL_PKG_PREFIXES,prefix);
				ctx = new InitialContext(p);
				obj = ctx.lookup(connFactory);
			}
		
			if (obj == null) {
				throw new Exception("无法获取队列连接工厂,上下文无法初始化");
			}
			QueueConnectionFactory factory = (QueueConnectionFactory) obj;
			conn = factory.createQueueConnection();
			
			// The queue is resolved through whichever context found the factory, so both names
			// must live in the same naming service.
			Queue q = (Queue) ctx.lookup(queue);

			// 创建会话
			session = conn.createQueueSession(false,
					Session.AUTO_ACKNOWLEDGE);

			conn.start();
			
			sender = session.createSender(q);
			Message jsmsg;
			// A String payload goes as a text message and any other Serializable as an object
			// message. Both are sent persistent, with default priority and a time-to-live that
			// never expires.
			if (msg instanceof String) {
				jsmsg = session.createTextMessage(msg.toString());
				System.out.println("JMSMessageSender成功发送到队列 " + queue
						+ " 文本消息:" + msg.toString());
				sender.send(jsmsg,
						DeliveryMode.PERSISTENT,
						Message.DEFAULT_PRIORITY,
						Message.DEFAULT_TIME_TO_LIVE);
			} else {
				jsmsg = session.createObjectMessage(msg);
				System.out.println("JMSMessageSender成功到队列 " + queue
						+ " 发送对象消息:" + msg.toString());
				sender.send(jsmsg,
						DeliveryMode.PERSISTENT,
						Message.DEFAULT_PRIORITY,
						Message.DEFAULT_TIME_TO_LIVE);
			}

		} catch (Exception ne) {
			ne.printStackTrace();
			System.out.println(ne);
			// Every failure above, including the null-factory check and a failed cast, leaves as
			// this one generic Exception; the underlying error appears only in the printed output.
			throw new Exception("JMSMessageSender发送jms消息到队列 " + queue + " 时出现错误."
					+ "系统无法正确的初始化jndi环境");
		} finally {
			/**
			 * 关闭每一个创建出来的资源
			 */
			
			if (sender != null) {
				// Resources close in reverse order of creation, each in its own try so that a
				// failing close does not skip the rest.
				try {
					sender.close();
					sender = null;
				} catch (Exception ignore) {
				}
			}
			if (session != null) {
				try {
					session.close();
					session = null;
				} catch (Exception ignore) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
					conn = null;
				} catch (Exception ignore) {
				}
			}
			if (ctx != null) {
				try {
					ctx.close();
				} catch (Exception ignore) {
				}
			}
		}
	}


}
