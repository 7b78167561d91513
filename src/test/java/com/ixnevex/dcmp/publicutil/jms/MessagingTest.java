/*
 * Both senders name destinations by JNDI as dynamicQueues/<name>, and each message is read back
 * from the plain queue name. Strings arrive as TextMessage and lists as ObjectMessage, from
 * MessageInvoker and JMSSender alike. Unknown names fail: MessageInvoker throws AppException,
 * while JMSSender only has to throw something.
 */
package com.ixnevex.dcmp.publicutil.jms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.ixnevex.dcmp.publicutil.ejbutil.MessageInvokeResult;
import com.ixnevex.dcmp.publicutil.ejbutil.MessageInvoker;
import com.ixnevex.dcmp.publicutil.exception.AppException;

import java.util.ArrayList;
import java.util.Arrays;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * MessageInvoker and JMSSender reach the embedded ActiveMQ broker over the JNDI of jndi.properties;
 * a consumer on the same broker keeps it up and receives what they send.
 */
public class MessagingTest {

	private static Connection consumerConnection;

	private static Session session;

	@BeforeClass
	public static void connectConsumer() throws Exception {
		ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false&broker.useJmx=false");
		// ActiveMQ deserializes ObjectMessage bodies only from trusted packages, and java.util
		// covers the ArrayList bodies.
		factory.setTrustedPackages(Arrays.asList("java.util"));
		consumerConnection = factory.createConnection();
		// Without start() the consumers would receive nothing.
		consumerConnection.start();
		// Non-transacted with auto-acknowledge, so each received message is acknowledged on
		// receipt.
		session = consumerConnection.createSession(false, Session.AUTO_ACKNOWLEDGE);
	}

	@AfterClass
	public static void closeConsumer() throws Exception {
		consumerConnection.close();
	}

	private static Message receive(String queue) throws Exception {
		MessageConsumer consumer = session.createConsumer(session.createQueue(queue));
		// Waits up to 5000 ms and returns null if nothing arrives, which fails the caller's cast
		// or assertion.
		Message message = consumer.receive(5000);
		// Closing the consumer leaves no second consumer on the queue to compete with the next
		// receive.
		consumer.close();
		return message;
	}

	@Test
	public void messageInvokerSendsTextAndObjectMessages() throws Exception {
		MessageInvokeResult result = MessageInvoker.getInstance().sendMessage("hello", "dynamicQueues/invoker");
		assertEquals(1, result.getStatus());
		assertEquals("hello", ((TextMessage) receive("invoker")).getText());

		ArrayList<String> body = new ArrayList<String>(Arrays.asList("a", "b"));
		// A non-String body goes out as an ObjectMessage, and the list compares equal after
		// deserialization.
		assertEquals(1, MessageInvoker.getInstance().sendMessage(body, "dynamicQueues/invoker").getStatus());
		assertEquals(body, ((ObjectMessage) receive("invoker")).getObject());
	}

	@Test(expected = AppException.class)
	public void messageInvokerRefusesAnUnknownName() {
		// The name lacks the dynamicQueues/ prefix, and the test expects AppException.
		MessageInvoker.getInstance().sendMessage("lost", "noSuchQueue");
	}

	@Test
	public void jmsSenderSendsTextAndObjectMessages() throws Exception {
		// ConnectionFactory is the name ActiveMQ's JNDI binds its connection factory under by
		// default.
		JMSSender sender = JMSSender.intialContext("vm://localhost", "org.apache.activemq.jndi.ActiveMQInitialContextFactory", null)
				.setDestination("ConnectionFactory", "dynamicQueues/sender");
		sender.sendObject("hello");
		assertEquals("hello", ((TextMessage) receive("sender")).getText());
		ArrayList<String> body = new ArrayList<String>(Arrays.asList("c"));
		sender.sendObject(body);
		assertEquals(body, ((ObjectMessage) receive("sender")).getObject());
	}

	@Test
	public void jmsSenderFailsOnAnUnknownConnectionFactory() {
		try {
			JMSSender.intialContext("vm://localhost", "org.apache.activemq.jndi.ActiveMQInitialContextFactory", null)
					.setDestination("NoSuchFactory", "dynamicQueues/sender").sendObject("lost");
			fail();
		} catch (Exception expected) {
		}
	}
}
