/*
 * Runs both ends of a socket call in one JVM. The listener starts, then one SocketInvoker calls
 * OrderBean with a String, an Integer and an Order, and a call to a method OrderBean lacks shows a
 * server-side error reaching the caller as an exception. After the port is closed, it prints the
 * project URL and a time code, neither of which needs the server.
 */
package example;

import com.ixnevex.dcmp.publicutil.propertiesutil.ServerConfig;
import com.ixnevex.dcmp.publicutil.socketutil.BasicSocketBean;
import com.ixnevex.dcmp.publicutil.socketutil.SocketInvoker;
import com.ixnevex.dcmp.publicutil.socketutil.SocketServer;
import com.ixnevex.dcmp.publicutil.timecodeutil.TimeCodeConverterFactory;

/**
 * The library as a caller uses it: a SocketBean served on the port of this example's
 * SocketBeanDefine.xml and called through SocketInvoker, then the deployed configuration.
 */
public class SocketExample {

	/**
	 * Plain fields with no accessors are carried through the call; total is 0.0 when sent and
	 * price fills it in.
	 */
	public static class Order {
		String product;
		int quantity;
		double total;
	}

	public static class OrderBean extends BasicSocketBean {
		public String greet(String name) {
			return "Hello, " + name;
		}

		public Integer square(Integer n) {
			return n * n;
		}

		public Order price(Order order) {
			// With quantity 4 the total is 4 * 2.5 = 10.0.
			order.total = order.quantity * 2.5;
			return order;
		}
	}

	public static void main(String[] args) throws Exception {
		SocketServer.startListen();
		SocketInvoker invoker = SocketInvoker.initialCall("localhost", 17650, 5000);
		System.out.println("greet  -> " + invoker.invoke("order", "greet", new Object[] { "world" }));
		// setReturnType tells the invoker how to read the reply, so 12 comes back as the Integer
		// 144.
		System.out.println("square -> " + invoker.setReturnType(Integer.class).invoke("order", "square", new Object[] { 12 }));
		Order order = new Order();
		order.product = "tape";
		order.quantity = 4;
		// invoke returns Object, and the cast relies on the Order return type set on this call;
		// this prints 4 x tape = 10.0.
		Order priced = (Order) invoker.setReturnType(Order.class).invoke("order", "price", new Object[] { order });
		System.out.println("price  -> " + priced.quantity + " x " + priced.product + " = " + priced.total);
		try {
			// OrderBean has no cancel method, so the reply is the server's error text and invoke
			// throws with a message starting " --- ERROR --- ".
			invoker.setReturnType(String.class).invoke("order", "cancel", new Object[] { "tape" });
		} catch (Exception e) {
			System.out.println("cancel -> " + e.getMessage());
		}
		// Closes the listener on the port the invoker used before the configuration lookups below.
		SocketServer.shutDownServer(17650);

		System.out.println("project URL: " + ServerConfig.getProjectServerURL());
		System.out.println("frame 90061: " + TimeCodeConverterFactory.getInstance().frame2Timecode(90061));
	}
}
