/*
 * In the unmarshal phase of an incoming message, collects WS-Addressing style headers into a new
 * WSAddressingInfo and stores it in the thread-local WSAddressingHolder for the rest of the
 * request. Headers are matched only by local name, and namespaces are ignored. MessageID,
 * RelatesTo and To are copied as text, ReplyTo uses its Address child, and every other header
 * becomes a reference property keyed by its local name. SoapMessageHeaderOutInterceptor clears the
 * holder at the end of the exchange.
 */
package com.ixnevex.dcmp.publicutil.cxfutil;

import java.util.List;

import org.apache.cxf.binding.soap.SoapMessage;
import org.apache.cxf.binding.soap.interceptor.AbstractSoapInterceptor;
import org.apache.cxf.headers.Header;
import org.apache.cxf.interceptor.Fault;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SoapMessageHeaderInterceptor extends AbstractSoapInterceptor {

	public SoapMessageHeaderInterceptor() {
		// Runs in the unmarshal phase, so the holder is filled before the service method is
		// invoked.
		super("unmarshal");
	}

	public void handleMessage(SoapMessage message) throws Fault {

		WSAddressingInfo info = new WSAddressingInfo();
		List list = message.getHeaders();
		for (int i = 0; i < list.size(); i++) {
			Header header = (Header) list.get(i);
			// Assumes each header's object is a DOM Element; any other header representation fails
			// this cast.
			Element element = (Element) header.getObject();
			if (header.getName().getLocalPart().equals("MessageID")) {
				info.setMessageID(element.getTextContent());
			} else if (header.getName().getLocalPart().equals("RelatesTo")) {
				info.setRelatesTo(element.getTextContent());
			} else if (header.getName().getLocalPart().equals("To")) {
				info.setTo(element.getTextContent());
			} else if (header.getName().getLocalPart().equals("ReplyTo")) {
				NodeList nodeList = element.getChildNodes();

				if (nodeList != null) {
					for (int j = 0; j < nodeList.getLength(); j++) {
						Object object = nodeList.item(j);
						// Child nodes such as whitespace text are skipped, and the first Address
						// element ends the search.
						if (object instanceof Element) {
							Element tempElement = (Element) object;

							if (tempElement.getLocalName().equals("Address")) {
								info.setReplyTo(tempElement.getTextContent());
								break;
							}
						}
					}
				}

			} else {
				// Any header not recognised above, including custom headers, is kept as a
				// reference property.
				info
						.setReferenceProperty(header.getName().getLocalPart(),
								element.getTextContent());
			}

		}
		WSAddressingHolder.setWSAddressingInfo(info);
	}

}
