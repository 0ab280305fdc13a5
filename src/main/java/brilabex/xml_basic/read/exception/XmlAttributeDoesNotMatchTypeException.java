/*
 * Attribute exception subtype that forwards its XML context and message core unchanged.
 */
package brilabex.xml_basic.read.exception;

public class XmlAttributeDoesNotMatchTypeException extends XmlAttributeException {

	public XmlAttributeDoesNotMatchTypeException(String xmlContext, String messageCore) {
		super(xmlContext, messageCore);
	}

}
