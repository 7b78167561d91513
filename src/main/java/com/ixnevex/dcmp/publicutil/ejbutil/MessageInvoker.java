/*
 * Sends a Serializable payload to a named JMS queue found through JNDI. One shared instance is
 * built lazily; its constructor resolves the naming context and the queue connection factory once,
 * and every send reuses them. Each send looks the queue up through a per-name cache, then opens
 * its own connection, session and sender and closes them before returning. A status of 1 or -1 in
 * the returned result reports whether the send went through.
 */
package com.ixnevex.dcmp.publicutil.ejbutil;

import com.ixnevex.dcmp.publicutil.exception.AppException;
import com.ixnevex.dcmp.publicutil.propertiesutil.ServerConfig;

import java.io.Serializable;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.InitialContext;
import javax.naming.NamingException;

public class MessageInvoker {
	private static MessageInvoker instance;

	/**
	 * Set only in init and shared by every send, so getInstance must have run before any send.
	 */
	private static QueueConnectionFactory qcf;

	private static InitialContext ctx;

	/**
	 * Queues keyed by JNDI name; entries are added on first use and never removed.
	 */
	private static ConcurrentHashMap<String, Queue> queueCache = new ConcurrentHashMap<String, Queue>();

	private final static Object lock = new Object();

	private MessageInvoker() {
		init();
	}

	/**
	 * The class lock makes concurrent first callers share one instance, so init runs once.
	 */
	public static MessageInvoker getInstance() {
		// 线程安全
		synchronized (MessageInvoker.class) {
			if (instance == null) {
				instance = new MessageInvoker();
			}
		}
		return instance;
	}

	/**
	 * With no ip or port configured the provider URL becomes "localhost:1099". A NamingException
	 * from that context makes it retry with a default InitialContext; a second failure is wrapped
	 * in AppException.
	 */
	private void init() {
		String ejbip = ServerConfig.getValue("ai3.ejb.ip");
		String ejbport = ServerConfig.getValue("ai3.ejb.port");
		if (ejbip == null || "".equals(ejbip)) {
			ejbip = "localhost";
		}
		if (ejbport == null || "".equals(ejbport)) {
			ejbport = "1099";
		}
		Properties props = new Properties();
		props.setProperty("java.naming.factory.initial", "org.jnp.interfaces.NamingContextFactory");
		props.setProperty("java.naming.provider.url", ejbip + ":" + ejbport);
		props.setProperty("java.naming.factory.url.pkgs", "org.jboss.naming");
		try {
			ctx = new InitialContext(props);
			qcf = (QueueConnectionFactory) ctx.lookup("QueueConnectionFactory");
		}
		catch (NamingException e) {
			try {
				ctx = new InitialContext();
				qcf = (QueueConnectionFactory) ctx.lookup("QueueConnectionFactory");
			}
			catch (Exception e1) {
				throw new AppException(e1);
			}
		}
	}

	public MessageInvokeResult sendMessage(Serializable message, String queueName) {
		MessageInvokeResult result = new MessageInvokeResult();
		Queue queue = queueCache.get(queueName);
		if (queue == null) {
			synchronized (lock) {
				if (queue == null) {
					try {
						queue = (Queue) ctx.lookup(queueName);
					}
					catch (NamingException e) {
						throw new AppException(e);
					}
					queueCache.put(queueName, queue);
				}
			}
		}
		if (queue == null) {
			throw new AppException("Queue not found:" + queueName);
		}
		QueueSender sender = null;
		QueueConnection conn = null;
		QueueSession session = null;
		// Only a JMSException turns this into -1; a failed queue lookup throws AppException
		// instead of returning a result.
		result.setStatus(1);
		try {
			conn = qcf.createQueueConnection();
			// 创建queue session
			session = conn.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
			// 启动连接
			conn.start();
			// 创建发送者
			sender = session.createSender(queue);
			// 创建普通消息
			if (message instanceof String) {
				// A String goes out as a TextMessage; any other Serializable goes out as an
				// ObjectMessage.
				Message tm = session.createTextMessage((String) message);
				// 发送消息
				sender.send(tm);
			}
			else {
				Message om = session.createObjectMessage(message);
				// 发送消息
				sender.send(om);
			}
			result.setResult("EJB sended: queue=" + queueName + " message=" + message);
		}
		catch (JMSException e) {
			e.printStackTrace();
			result.setStatus(-1);
			result.setResult(e.toString());
		}
		finally {
			// Closes in reverse order of creation; each close error is ignored so the later
			// resources still get closed.
			if (sender != null) {
				try {
					sender.close();
					sender = null;
				}
				catch (Exception e) {
				}
			}
			if (session != null) {
				try {
					session.close();
					session = null;
				}
				catch (Exception e) {
				}
			}
			if (conn != null) {
				try {
					conn.close();
					conn = null;
				}
				catch (Exception e) {
				}
			}
		}
		return result;
	}
}
