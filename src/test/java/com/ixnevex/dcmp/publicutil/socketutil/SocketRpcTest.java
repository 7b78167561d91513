/*
 * SocketServer.startListen opens the listeners once for the class, and every call goes through a
 * fresh SocketInvoker to localhost and PORT. The tests cover String, long and object arguments
 * with typed returns, the error text for a missing method, a raw request built by buildRequestXML,
 * and closing and reopening one port. shutDonwAll closes what remains.
 */
package com.ixnevex.dcmp.publicutil.socketutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ConnectException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * SocketServer on the port of the test SocketBeanDefine.xml, called through SocketInvoker.
 */
public class SocketRpcTest {

	/**
	 * Must equal the port in the test SocketBeanDefine.xml.
	 */
	private static final int PORT = 17651;

	/**
	 * Plain fields without accessors; restock shows they come back filled.
	 */
	public static class Item {
		String name;
		int count;
	}

	public static class StockBean extends BasicSocketBean {
		public String label(String name) {
			return "item " + name;
		}

		/**
		 * The Long argument reaches a primitive long, and setReturnType(Long.class) turns the
		 * reply into the boxed 42L.
		 */
		public long twice(long value) {
			return value * 2;
		}

		public Item restock(Item item, Integer added) {
			// With count 3 and 4 added, the returned item holds 7.
			item.count += added;
			return item;
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		SocketServer.startListen();
	}

	@AfterClass
	public static void stop() throws Exception {
		SocketServer.shutDonwAll();
	}

	/**
	 * A fresh invoker per call keeps each call's return-type setting to itself.
	 */
	private static SocketInvoker invoker() {
		return SocketInvoker.initialCall("localhost", PORT, 5000);
	}

	@Test
	public void callsWithStringNumberAndObjectArguments() throws Exception {
		// Without setReturnType the reply text comes back as a String.
		assertEquals("item bolt", invoker().invoke("stock", "label", new Object[] { "bolt" }));
		assertEquals(42L, invoker().setReturnType(Long.class).invoke("stock", "twice", new Object[] { 21L }));
		Item item = new Item();
		item.name = "nut";
		item.count = 3;
		Item back = (Item) invoker().setReturnType(Item.class).invoke("stock", "restock", new Object[] { item, 4 });
		assertEquals("nut", back.name);
		assertEquals(7, back.count);
	}

	@Test
	public void missingMethodComesBackAsError() throws Exception {
		try {
			invoker().invoke("stock", "sell", new Object[] { "bolt" });
			fail();
		} catch (Exception e) {
			// The prefix and exception text come from SocketThread's error reply.
			assertTrue(e.getMessage(), e.getMessage().startsWith(" --- ERROR --- java.lang.NoSuchMethodException"));
		}
	}

	@Test
	public void commonInvokeSendsARawRequest() throws Exception {
		String request = SocketInvoker.buildRequestXML("stock", "label", "String", new Object[] { "washer" });
		// commonInvoke sends the prepared request text and returns the reply.
		assertEquals("item washer", invoker().commonInvoke(request));
	}

	@Test
	public void shutDownAndRestart() throws Exception {
		// Only this port closes; the listener must stop accepting before the refusal check.
		SocketServer.shutDownServer(PORT);
		// closing the server socket signals the listener out of its accept; a connection made in that
		// same instant can still be taken, so the refusal is checked a moment later
		Thread.sleep(200);
		try {
			invoker().invoke("stock", "label", new Object[] { "x" });
			fail();
		} catch (ConnectException expected) {
		}
		// Reopens the same port, and StockBean is served again.
		SocketServer.restart(PORT);
		assertEquals("item x", invoker().invoke("stock", "label", new Object[] { "x" }));
	}
}
