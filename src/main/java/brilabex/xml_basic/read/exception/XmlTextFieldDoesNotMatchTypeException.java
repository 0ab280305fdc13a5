/*
 * XML subtype of NodeValueDoesNotMatchTypeException; it forwards its context and message core
 * without any change.
 */
package brilabex.xml_basic.read.exception;

import brilabex.text.read.exception.NodeValueDoesNotMatchTypeException;

public class XmlTextFieldDoesNotMatchTypeException extends NodeValueDoesNotMatchTypeException {

	public XmlTextFieldDoesNotMatchTypeException(String xmlContext, String messageCore) {
		super(xmlContext, messageCore);
	}

}
