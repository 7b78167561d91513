/*
 * Builds XPath strings with XPathBuilder and runs them with dom4j on a small library of two clips,
 * then compares the ids or texts of the nodes they select. Every element in the document is in the
 * urn:media namespace, while the builder is given bare local names. The conditions also use a
 * different letter case from the data, so each match shows that the built expressions ignore both.
 */
package com.ixnevex.dcmp.publicutil.xmlutil;

import static org.junit.Assert.assertEquals;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.junit.Test;

public class XPathBuilderTest {

	private static final String XML = "<m:Library xmlns:m='urn:media'>"
			+ "<m:Clip id='A1'><m:Title>Sunrise</m:Title><m:Frames>250</m:Frames></m:Clip>"
			+ "<m:Clip id='b2'><m:Title>Dusk's end</m:Title><m:Frames>100</m:Frames></m:Clip></m:Library>";

	/** The id of each element found that has one, else its text. */
	private static String select(String xpath) throws Exception {
		Document doc = DocumentHelper.parseText(XML);
		// Results are joined with no separator, so "A1b2" means both clips matched, in document
		// order.
		StringBuilder found = new StringBuilder();
		for (Object node : doc.selectNodes(xpath)) {
			String id = node instanceof Element ? ((Element) node).attributeValue("id") : null;
			found.append(id != null ? id : ((Node) node).getText());
		}
		return found.toString();
	}

	@Test
	public void conditionsIgnoreCaseAndNamespaces() throws Exception {
		assertEquals("A1", select(XPathBuilder.makeRootInstance("Library").setNextNode("Clip")
				.setCurrentChildNodeCondition("Title", "=", "sunrise").getXPath()));
		// Only clip A1 has more than 200 frames, so the condition must select it alone.
		assertEquals("A1", select(XPathBuilder.makeStartPositionAnyWhereInstance("Clip")
				.setCurrentChildNodeCondition("Frames", XPathBuilder.COMPARE_CONDITION_MORETHAN, "200").getXPath()));
		assertEquals("b2", select(XPathBuilder.makeStartPositionAnyWhereInstance("Clip")
				.setCurrentAttributeOnCondition("id", "=", "B2").getXPath()));
		// The title contains an apostrophe, so a match shows that the builder quotes such a value
		// correctly.
		assertEquals("b2", select(XPathBuilder.makeStartPositionAnyWhereInstance("Clip")
				.setCurrentChildNodeCondition("Title", "=", "dusk's END").getXPath()));
	}

	@Test
	public void attributesAndChildrenUnderTheCurrentNode() throws Exception {
		assertEquals("A1b2", select(XPathBuilder.makeRootInstance("Library").setNextNode("Clip")
				.setAttributeUnderCurrentNode("id").getXPath()));
		// The child elements carry no id, so their texts are joined in order: Sunrise, 250, Dusk's
		// end, 100.
		assertEquals("Sunrise250Dusk's end100", select(XPathBuilder.makeRootInstance("Library").setNextNode("Clip")
				.setAllChildNode().getXPath()));
	}
}
