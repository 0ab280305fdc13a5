/*
 * Attribute exception subtype forwarding its XML context and message core unchanged.
 */
package brilabex.xml_basic.read.exception;

public class XmlAttributeNotInSetException extends XmlAttributeException {

	public XmlAttributeNotInSetException(String xmlContext, String messageCore) {
		super(xmlContext, messageCore);
	}

}
