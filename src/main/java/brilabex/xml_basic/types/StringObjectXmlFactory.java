package brilabex.xml_basic.types;

import brilabex.text.type.factory.StringObjectCreationException;
import brilabex.text.type.factory.StringObjectFactory;
import brilabex.xml_basic.read.TagNode;
import brilabex.xml_basic.rw.TagNodeId;
import brilabex.xml_basic.rw.XmlNameSpace;

/*
Class: StringObjectXmlFactory

Responsibilities:

	maps between simple XML nodes containing only a text
	string, and objects read from them using a
	StringObjectFactory passed to it as an argument.
	When the text within some node cannot be converted
	to an object, normally because of the dependent
	StringObjectFactory, an StringObjectCreationXmlException is thrown.

Dependencies:

	standard Java
	StringObjectFactory and objects it multi-instantiates. These must
		also be referred to in field values and returns or
		passed as arguments by the methods of this class and its
		multi-instantiated instances.
	StringObjectCreationXmlException signals a failure to extract a field
	TagNode and the XML file reading subsystem allowing generic
		reading of XML files
*/
public class StringObjectXmlFactory<T>
{
	private final StringObjectFactory<T> _coreFactory;

	public StringObjectXmlFactory(StringObjectFactory<T> coreFactory)
	{
		_coreFactory = coreFactory;
	}

	/**
	 * Returns null when no matching next child exists, otherwise converts its text; conversion
	 * failure still throws.
	 */
	public T nextFieldN(
		TagNode parent,
		String relativeName,
		XmlNameSpace nameSpace)
	{
		TagNode child = parent.nextChildN(relativeName, nameSpace);
		if(child == null)
			return null;
		return extractFromChild(child);
	}

	/**
	 * Uses nextChildE, so absence of the child is left to TagNode to signal rather than returning
	 * null.
	 */
	public T nextFieldE(
		TagNode parent,
		String relativeName,
		XmlNameSpace nameSpace)
	{
		TagNode child =
			parent.nextChildE(relativeName, nameSpace);
		return extractFromChild(child);
	}

	/**
	 * A missing child yields defaultValue, which may itself be null; a present but unconvertible
	 * child still throws.
	 */
	public T nextFieldD(
		TagNode parent,
		String relativeName,
		XmlNameSpace nameSpace,
		T defaultValue)
	{
		TagNode child = parent.nextChildN(relativeName, nameSpace);
		if(child == null)
			return defaultValue;
		return extractFromChild(child);
	}

	/**
	 * Passes a null namespace, so the name is looked up without one.
	 */
	public T nextFieldN(TagNode parent, String simpleName)
	{
		return nextFieldN(parent, simpleName, null);
	}
	public T nextFieldE(TagNode parent, String simpleName)
	{
		return nextFieldE(parent, simpleName, null);
	}
	public T nextFieldD(
		TagNode parent, String simpleName, T defaultValue)
	{
		return nextFieldD(parent, simpleName, null, defaultValue);
	}

	public T nextFieldN(TagNode parent, TagNodeId id)
	{
		return nextFieldN(parent, id._relativeName, id._nameSpace);
	}
	public T nextFieldE(TagNode parent, TagNodeId id)
	{
		return nextFieldE(parent, id._relativeName, id._nameSpace);
	}
	public T nextFieldD(TagNode parent, TagNodeId id, T defaultValue)
	{
		return nextFieldD(
			parent, id._relativeName, id._nameSpace, defaultValue);
	}

	/**
	 * Wraps the factory's checked StringObjectCreationException in an unchecked
	 * StringObjectCreationXmlException carrying the child's XML context.
	 */
	protected T extractFromChild(TagNode child)
	{
		String textField = child.onlyText();
		try
		{
			return _coreFactory.makeObject(textField);
		}
		catch(StringObjectCreationException e)
		{
			// Message names the node, the raw text and the factory so the failing value can be
			// located.
			String eMess = child +
				" contains text " + textField +
				" which can not be converted by " +
				_coreFactory.toString() + ", " + e.getMessage();
			throw new StringObjectCreationXmlException(
				child._xmlContext, eMess);
		}
	}
}
