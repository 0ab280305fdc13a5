/*
 * Abstract base shared by the attribute exceptions; it passes context and message core straight to
 * SemanticException.
 */
package brilabex.xml_basic.read.exception;

import brilabex.text.read.exception.SemanticException;

public abstract class XmlAttributeException extends SemanticException {

	public XmlAttributeException(String xmlContext, String messageCore) {
		super(xmlContext, messageCore);
	}

}
