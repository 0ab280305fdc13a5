/*
 * Attribute exception subtype that forwards its XML context and message core unchanged.
 */
package brilabex.xml_basic.read.exception;

public class XmlMissingAttributeException extends XmlAttributeException {

	public XmlMissingAttributeException(String xmlContext, String messageCore) {
		super(xmlContext, messageCore);
	}

}
