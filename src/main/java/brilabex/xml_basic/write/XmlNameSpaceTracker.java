package brilabex.xml_basic.write;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;

import brilabex.xml_basic.rw.XmlAttribute;
import brilabex.xml_basic.rw.XmlNameSpace;

/*
Class: XmlNameSpaceTracker

Responsibilities as per supertype, plus:

	is notified of namespaces that are used by XML serialisation

	provides appropriate burdens on namespace declaration, 
	given they are used and levels of nodes in which they
	are used.

Dependencies:

	standard Java
	XmlNameSPace
	XmlNameSpace attribute for conversion of namespaces
	to XML attributes 
 */
class XmlNameSpaceTracker
{
	//---------------------------------------------------------
	//Types
	//---------------------------------------------------------
	public static class NameSpaceAcceptance
	{
		/**
		 * Holds the namespace as it will actually be written, possibly with a renamed prefix.
		 */
		public final XmlNameSpace _nameSpace;

		//namespace not previously declared on this node, but 
		//possibly declared on an ancestor
		public final boolean _needToDeclare;

		public NameSpaceAcceptance(
			XmlNameSpace nameSpace, boolean needToDeclare)
		{
			_nameSpace = nameSpace;
			_needToDeclare = needToDeclare;
		}

		public String nodeName(String relativeName)
		{
			// Example: prefix "tns" and name "item" give "tns:item".
			return _nameSpace._prefix + ":" + relativeName;
		}

		public XmlAttribute nameSpaceAttribute()
		{
			return new XmlAttribute(
				_nameSpace._prefix, XmlNameSpace.XMLNS, _nameSpace._name);
		}
	}

	private static class TrackedXmlNameSpace
	{
		public final XmlNameSpace _nameSpace;
		public final int _level;

		public TrackedXmlNameSpace(XmlNameSpace nameSpace, int level)
		{
			_nameSpace = nameSpace;
			_level = level;
		}
	}

	///-----------------------------
	//Fields
	///-----------------------------
	//current level in the tree document
	private int _level = -1;

	//namespaces that have been notified, and which may be stale
	private ArrayDeque<TrackedXmlNameSpace> _trackedNameSpaceStack =
		new ArrayDeque<TrackedXmlNameSpace>();

	//subset of namespaces .notified, which are still in scope
	private HashSet<XmlNameSpace> _inScopeNameSpaceHs =
		new HashSet<XmlNameSpace>();

	//both these are permanent map of nominal namespaces
	//to actual namespaces. Since nominal namespaces can
	//have different locations in different XML serialised arrays,
	//the prefix of notified namespaces can change to avoid
	//a conflict. This is done by appending "_" so that an
	//namespace prefix "tns" might turn into tns_ in a second 
	//serialisation of the same class, so that different prefixes
	//refer to the same namespace name
	private final HashMap<XmlNameSpace, XmlNameSpace> _nominalToNs =
		new HashMap<XmlNameSpace, XmlNameSpace>();

	//prevent duplicate namespace prefixes for different 
	//namespace names in any given XML serialisation
	private final HashMap<String, XmlNameSpace> _actualPrefixToNs =
		new HashMap<String, XmlNameSpace>();

	//---------------------------------------------------------
	//Construction
	//---------------------------------------------------------
	public XmlNameSpaceTracker()
	{
		// XML and XMLNS are registered at level -1, so their prefixes are reserved and never
		// popped.
		notifyNameSpace(XmlNameSpace.XML);
		notifyNameSpace(XmlNameSpace.XMLNS);
	}

	//----------------------------------------------------------
	//callbacks
	//----------------------------------------------------------
	public void incrementLevel()
	{
		_level++;
	}

	public void decrementLevel()
	{
		//error cases
		if(_level == -1)
			throw new RuntimeException(
				"decrementLevel called while outside root node");

		//decrement level
		_level--;

		//prune namespaces that have been deleted by the
		//down level of the tree
		//(by popping namespaces above current level)
		while(true)
		{
			// Entries are pushed in increasing level, so the head holds the deepest and popping
			// stops at the first one still in scope.
			TrackedXmlNameSpace trackedNameSpace = 
				_trackedNameSpaceStack.peek();
			if(trackedNameSpace == null)
				break;
			if(trackedNameSpace._level <= _level)
				break;			
			_trackedNameSpaceStack.pop();
			_inScopeNameSpaceHs.remove(trackedNameSpace._nameSpace); 
		}
	}

	public NameSpaceAcceptance notifyNameSpace(
		XmlNameSpace notifiedNameSpace)
	{
		//namespace may have been previously notified
		XmlNameSpace savedNameSpace = 
			_nominalToNs.get(notifiedNameSpace);
		// Checked against the in-scope set, so a namespace declared on an ancestor needs no new
		// declaration on this node.
		boolean needToDeclare =
			!_inScopeNameSpaceHs.contains(notifiedNameSpace);
		// A known namespace reuses its earlier actual prefix, redeclaring only if it has gone out
		// of scope.
		if(savedNameSpace != null)
		{
			if(needToDeclare)
				return trackNameSpace(savedNameSpace);
			return new NameSpaceAcceptance(savedNameSpace, false);
		}
			
		//initial namespace notification add just add
		//(modulo checking for uniqueness)   
		String actualPrefix =
			actualPrefixForDeclarableNameSpace(notifiedNameSpace);
		XmlNameSpace savableNameSpace;
		// Identity comparison suffices because an unchanged candidate is the same string object as
		// the notified prefix.
		if(actualPrefix == notifiedNameSpace._prefix)
			savableNameSpace = notifiedNameSpace;
		else
			savableNameSpace = new XmlNameSpace(
				actualPrefix, notifiedNameSpace._name);
		// Both maps are never pruned, so a prefix stays reserved for the whole serialisation.
		_actualPrefixToNs.put(actualPrefix, savableNameSpace);
		_nominalToNs.put(savableNameSpace, savableNameSpace);

		return trackNameSpace(savableNameSpace);
	}

	//create an actual prefix based on the nominal one, which
	//may be used to declare the namespace, modulo making
	//sure the actual prefix is not used for another namespace
	private String actualPrefixForDeclarableNameSpace(
		XmlNameSpace notifiedNameSpace)
	{
		// Appends "_" until the prefix is free, e.g. "tns" taken gives "tns_", then "tns__".
		String prefixCandidate = notifiedNameSpace._prefix;
		while(true)
		{
			XmlNameSpace savableNameSpace = 
				_actualPrefixToNs.get(prefixCandidate);
			if(savableNameSpace == null)
				return prefixCandidate;
			prefixCandidate = prefixCandidate + "_";		
		} 
	}

	private NameSpaceAcceptance trackNameSpace(
		XmlNameSpace savableNameSpace)
	{
		// Recorded at the current level, so leaving that level removes it from scope.
		_inScopeNameSpaceHs.add(savableNameSpace);
		TrackedXmlNameSpace trackedNameSpace =
			new TrackedXmlNameSpace(savableNameSpace, _level);
		_trackedNameSpaceStack.push(trackedNameSpace);
		return new NameSpaceAcceptance(savableNameSpace, true);		
	}
}
