/*
 * Provides a ready-made factory for String with natural tag id "string", whose extraction returns
 * the node's text.
 */
package brilabex.xml_basic.read.factory;

import brilabex.xml_basic.read.TagNode;
import brilabex.xml_basic.rw.TagNodeId;

public class XmlFactoriesForStandardTypes {

	public static final MainXmlObjectFactory<String> STRING_FACTORY = 
		new MainXmlObjectFactory<String>
				(String.class, new TagNodeId("string")) {
					@Override
					public String extractFromNode(TagNode node) {
						return node.onlyText();
					}
				};
}
