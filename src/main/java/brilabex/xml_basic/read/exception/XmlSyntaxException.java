/*
 * XML subtype of SyntaxException that forwards context and message core unchanged.
 */
package brilabex.xml_basic.read.exception;

import brilabex.text.read.exception.SyntaxException;

public class XmlSyntaxException extends SyntaxException {

	public XmlSyntaxException(String xmlContext, String messageCore) {
		super(xmlContext, messageCore);
	}

}
