package brilabex.xml_basic.types;

import brilabex.xml_basic.read.exception.XmlTextFieldDoesNotMatchTypeException;

/*
Class: StringObjectCreationXmlException

Responsibilities and dependencies as per superclass, plus
responsibilities:

	signals that conversion of the contents of a TagNode
	containing a single simple text value failed due to
	the StringObjectFactory used to do so.
*/
public class StringObjectCreationXmlException extends XmlTextFieldDoesNotMatchTypeException
{
	/**
	 * Only passes both strings to the superclass, which records the XML position and the message
	 * text.
	 */
	public StringObjectCreationXmlException(
		String xmlContext,  //xml indicating position in file
		String messageCore)
	{
		super(xmlContext, messageCore);
	}
}
