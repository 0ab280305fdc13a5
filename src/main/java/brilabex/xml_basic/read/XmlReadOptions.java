/*
 * Immutable read settings: whether an element may mix non-whitespace text with child elements,
 * whether retrieval is ordered, and which char sets names and values must fall in. The presets are
 * built from DEFAULT. Each diff method returns a new object that copies every other setting and
 * swaps only the char sets, leaving this one unchanged.
 */
package brilabex.xml_basic.read;

import brilabex.set.chars.CharSet;
import brilabex.set.chars.DefinedCharSets;
import brilabex.xml_basic.rw.XmlChars;

public class XmlReadOptions {
	
	public final boolean _enforceChildrenXorText;
	public final boolean _orderedRetrieval;
	
	public final CharSet _nameCharSet;
	public final CharSet _valueCharSet;
	
	public static final CharSet MOST_LENIENT_CHAR_SET = DefinedCharSets.BITS_16_NON_NULL;
	
	/**
	 * The two presets below read DEFAULT's fields, so DEFAULT must stay declared above them.
	 * Static fields initialise in textual order, and a DEFAULT placed later would still be null
	 * there. DEFAULT uses XmlChars.VALUE_CHAR_SET for both names and values.
	 */
	public static final XmlReadOptions DEFAULT = new XmlReadOptions(true, true, XmlChars.VALUE_CHAR_SET);
	public static final XmlReadOptions ANY_ORDER_RETRIEVAL = new XmlReadOptions(DEFAULT._enforceChildrenXorText, false, DEFAULT._valueCharSet);
	public static final XmlReadOptions ALLOW_SUBNODES_AND_TEXT = new XmlReadOptions(false, DEFAULT._orderedRetrieval, DEFAULT._valueCharSet);
	
	public XmlReadOptions(boolean enforceChildrenXorText, boolean orderedRetrieval, CharSet charSet) {
		// One char set serves for both names and values.
		this(enforceChildrenXorText, orderedRetrieval, charSet, charSet);
	}
	
	public XmlReadOptions(boolean enforceChildrenXorText, boolean orderedRetrieval, CharSet nameCharSet, CharSet valueCharSet) {
		_enforceChildrenXorText = enforceChildrenXorText;
		_orderedRetrieval = orderedRetrieval;
		_nameCharSet = nameCharSet;
		_valueCharSet = valueCharSet;
	}
	
	@Override
	public String toString() {
		// Example: DEFAULT prints as "enforce children or text, ordered retrieval, names in S,
		// values in S", where S is the char set's own toString.
		return 
			  (_enforceChildrenXorText ? "enforce children or text" : "allow children and text interleaving") + ", "
			+ (_orderedRetrieval ? "ordered retrieval" : "arbitrary retrieval")
			+ ", names in " + _nameCharSet + ", values in " + _valueCharSet;
	}
	
	public XmlReadOptions diffNameCharSet(CharSet nameCharSet) {
		return new XmlReadOptions(_enforceChildrenXorText, _orderedRetrieval, nameCharSet, _valueCharSet);
	}
	
	public XmlReadOptions diffValueCharSet(CharSet valueCharSet) {
		return new XmlReadOptions(_enforceChildrenXorText, _orderedRetrieval, _nameCharSet, valueCharSet);
	}
	
	/**
	 * Unlike the two methods above, this replaces the name and value sets together with one set.
	 */
	public XmlReadOptions diffCharSet(CharSet charSet) {
		return new XmlReadOptions(_enforceChildrenXorText, _orderedRetrieval, charSet, charSet);
	}
	
}
