/*
 * Publishes ClipService once per class through AI3SpecialJaxWsServiceFactoryBean and exercises it
 * over plain HTTP. The WSDL test checks the custom namespace, the numbering of overloaded
 * operations and which methods are left out. The SOAP test posts a hand-written envelope: the in
 * interceptor fills the thread's WSAddressingInfo before whoAsks reads it through
 * WSAddressingHolder. An extra out interceptor, ordered after SoapMessageHeaderOutInterceptor,
 * records what the holder keeps once the reply has passed, and the test expects nothing there.
 */
package com.ixnevex.dcmp.publicutil.cxfutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import javax.jws.WebService;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxws.JaxWsServerFactoryBean;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A CXF server on a loopback port, built as a caller builds it on AI3SpecialJaxWsServiceFactoryBean
 * with the WS-Addressing header interceptors.
 */
public class WebServiceTest {

	/**
	 * Fixed loopback port, distinct from the ports of the socket and RMI tests.
	 */
	private static final String ADDRESS = "http://localhost:17652/clips";

	/**
	 * Becomes the WSDL's targetNamespace and the prefix of every soapAction.
	 */
	private static final String NAMESPACE = "urn:test:clips";

	/**
	 * Members cover each naming rule: two save overloads, an accessor pair, and remove and
	 * internalPurge, which unPublishMethods names.
	 */
	@WebService
	public static class ClipService {
		/**
		 * The WSDL test expects getOwner and setOwner absent even though unPublishMethods names
		 * neither.
		 */
		private String owner;

		public String getOwner() {
			return owner;
		}

		public void setOwner(String owner) {
			this.owner = owner;
		}

		public String save(String title) {
			return title;
		}

		/**
		 * Published as save1, with the parameter names title and count.
		 */
		public String save(String title, int count) {
			return title + count;
		}

		public void remove(String title) {
		}

		public void internalPurge() {
		}

		public String whoAsks() {
			WSAddressingInfo info = WSAddressingHolder.getWSAddressingInfo();
			// String concatenation writes a missing header as null, so each of the four parts
			// shows whether its header arrived.
			return info.getMessageID() + "|" + info.getTo() + "|" + info.getReplyTo() + "|"
					+ info.getReferenceProperty(DCMPEndpointReferenceConstant.CREATOR);
		}
	}

	/** What the holder of the replying thread holds once the reply has gone through the out interceptor. */
	private static final AtomicReference<Object> afterReply = new AtomicReference<Object>("not replied");

	private static Server server;

	@BeforeClass
	public static void publish() {
		AI3SpecialJaxWsServiceFactoryBean serviceFactory = new AI3SpecialJaxWsServiceFactoryBean();
		serviceFactory.setCustomNameSpace(NAMESPACE);
		serviceFactory.setServiceClass(ClipService.class);
		// A comma-separated list with spaces, where a trailing * matches a name prefix, so
		// internalPurge is left out too.
		serviceFactory.setUnPublishMethods("remove, internal*");
		JaxWsServerFactoryBean factory = new JaxWsServerFactoryBean(serviceFactory);
		factory.setServiceBean(new ClipService());
		factory.setAddress(ADDRESS);
		// Fills the holder from the request headers before the service method runs.
		factory.getInInterceptors().add(new SoapMessageHeaderInterceptor());
		factory.getOutInterceptors().add(new SoapMessageHeaderOutInterceptor());
		factory.getOutInterceptors().add(new AbstractSoapInterceptor("setup-ending") {
			{
				// addAfter orders it after the header out interceptor within the same phase, so it
				// sees the holder as that interceptor leaves it.
				addAfter(SoapMessageHeaderOutInterceptor.class.getName());
			}

			public void handleMessage(SoapMessage message) {
				afterReply.set(WSAddressingHolder.getWSAddressingInfo());
			}
		});
		// create() publishes the endpoint; stop destroys it to free the port.
		server = factory.create();
	}

	@AfterClass
	public static void stop() {
		server.destroy();
	}

	private static String read(InputStream in) {
		// The \A delimiter matches only at the start of input, so next() returns the whole stream;
		// an empty stream gives "".
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

	@Test
	public void wsdlNumbersOverloadsAndHidesWhatIsNotPublished() throws Exception {
		String wsdl = read(new URL(ADDRESS + "?wsdl").openStream());
		assertTrue(wsdl, wsdl.contains("targetNamespace=\"" + NAMESPACE + "\""));
		assertTrue(wsdl.contains("<wsdl:operation name=\"save\">"));
		// The second save overload is numbered save1, and its soapAction is the namespace plus
		// /save1.
		assertTrue(wsdl.contains("<wsdl:operation name=\"save1\">"));
		assertTrue(wsdl.contains("soapAction=\"" + NAMESPACE + "/save1\""));
		// Parameter names appear as declared, not as positional names.
		assertTrue(wsdl.contains("name=\"title\""));
		assertTrue(wsdl.contains("name=\"count\""));
		for (String hidden : new String[] { "getOwner", "setOwner", "remove", "internalPurge" }) {
			// Matching on operation name=" covers both the portType and the binding entries.
			assertFalse(hidden, wsdl.contains("operation name=\"" + hidden + "\""));
		}
	}

	@Test
	public void serviceReadsTheAddressingHeadersOfItsRequest() throws Exception {
		// The Creator header lives in DCMP's endpoint-reference namespace, so it arrives as the
		// reference property DCMPEndpointReferenceConstant.CREATOR; the body is an empty whoAsks
		// element in the service namespace.
		String request = "<soap:Envelope xmlns:soap='http://schemas.xmlsoap.org/soap/envelope/'"
				+ " xmlns:wsa='http://www.w3.org/2005/08/addressing' xmlns:d='" + DCMPEndpointReferenceConstant.ENDPOINT_REFERENCE_NAME_SPACE + "'>"
				+ "<soap:Header><wsa:MessageID>urn:uuid:42</wsa:MessageID><wsa:To>" + ADDRESS + "</wsa:To>"
				+ "<wsa:ReplyTo><wsa:Address>http://localhost/reply</wsa:Address></wsa:ReplyTo><d:Creator>editor</d:Creator></soap:Header>"
				+ "<soap:Body><c:whoAsks xmlns:c='" + NAMESPACE + "'/></soap:Body></soap:Envelope>";
		HttpURLConnection connection = (HttpURLConnection) new URL(ADDRESS).openConnection();
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		out.write(request.getBytes("UTF-8"));
		out.close();
		// getResponseCode sends the request and waits for the reply.
		assertEquals(200, connection.getResponseCode());
		String reply = read(connection.getInputStream());
		// Message ID, To, the ReplyTo address and the Creator value, in that order.
		assertTrue(reply, reply.contains("urn:uuid:42|" + ADDRESS + "|http://localhost/reply|editor"));
		// The field starts as "not replied", so null here shows the recording interceptor ran and
		// the holder was empty by then.
		assertNull(afterReply.get());
	}
}
