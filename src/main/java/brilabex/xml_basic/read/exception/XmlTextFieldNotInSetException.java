/*
 * XML subtype of NodeValueNotInSetException, forwarding context and message core unchanged.
 */
package brilabex.xml_basic.read.exception;

import brilabex.text.read.exception.NodeValueNotInSetException;

public class XmlTextFieldNotInSetException extends NodeValueNotInSetException {

	public XmlTextFieldNotInSetException(String xmlContext, String messageCore) {
		super(xmlContext, messageCore);
	}

}
