/*
 * Builds char-set violation messages for XML input and hands them to CharSetException. One form
 * covers a single character at an input position. The other covers a character inside a labelled
 * string. Both public building constructors format a message core and delegate to the plain
 * constructor.
 */
package brilabex.xml_basic.read.exception;

import brilabex.set.chars.CharSet;
import brilabex.text.read.ROTextPosition;
import brilabex.text.read.exception.CharSetException;

public class XmlCharSetException extends CharSetException {

	public XmlCharSetException(String xmlContext, char ch, CharSet charSet, ROTextPosition textPos) {
		this(xmlContext, makeMessageCore(ch, charSet, textPos));
	}
	
	public XmlCharSetException(String xmlContext, String xmlStringLabel, String xmlString, char ch, int chPosInXmlString,
			CharSet charSet, ROTextPosition textPos) {
		this(xmlContext, makeMessageCore(xmlStringLabel, xmlString, ch, chPosInXmlString, charSet, textPos));
	}
	
	private static String makeMessageCore(char ch, CharSet charSet, ROTextPosition textPos) {
		// The char is printed in base 16 without padding: a tab (9) gives "9" and char 255 gives
		// "ff".
		return "Character with hex value " + Integer.toString(ch, 16) + " at position " + textPos + " is not in CharSet " + charSet;
	}
	
	public XmlCharSetException(String xmlContext, String messageCore) {
		super(xmlContext, messageCore);
	}
	
	private static String makeMessageCore(String xmlStringLabel, String xmlString, char ch, int chPosInXmlString, CharSet charSet, ROTextPosition textPos) {
		// chPosInXmlString indexes into xmlString, while textPos only places the string near a
		// spot in the whole input, so the message reports both.
		return xmlStringLabel + " " + xmlString + " has character with hex value " + Integer.toString(ch, 16) + " at position " + chPosInXmlString +
			" (near position " + textPos + " in XML Input) which is not in CharSet " + charSet;
	}

}
