/*
 * Reports a problem with a node whose classOfObject attribute names a class, taking the XML
 * context from the node itself.
 */
package brilabex.xml_basic.read.exception;

import brilabex.text.read.exception.TypedNodeException;
import brilabex.xml_basic.read.TagNode;

public class XmlTypedNodeException extends TypedNodeException {

	public XmlTypedNodeException(TagNode node, String className, String messagePartAfterBut) {
		// The caller's text follows "but": passing X yields "<node> specifies class C in attribute
		// classOfObject but X".
		super(node._xmlContext, node + " specifies class " + className + " in attribute classOfObject but " + messagePartAfterBut);
	}

}
