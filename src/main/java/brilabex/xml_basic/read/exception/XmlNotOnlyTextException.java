/*
 * XML subtype of SurplusNodeException, forwarding its context and message core without change.
 */
package brilabex.xml_basic.read.exception;

import brilabex.text.read.exception.SurplusNodeException;

public class XmlNotOnlyTextException extends SurplusNodeException {

	public XmlNotOnlyTextException(String xmlContext, String messageCore) {
		super(xmlContext, messageCore);
	}

}
