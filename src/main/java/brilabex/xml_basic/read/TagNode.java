/*
 * Reads one XML element during deserialisation. Subclasses supply the cursor primitives (next or
 * peeped child, next text, attribute lookup, lookup by name) and this class builds typed field
 * readers on them. Ordered readers peek at the next child and consume it only when its name
 * matches, so optional fields can be probed one after another; any-order readers go through
 * anyOrderChildN instead. A field reader then takes the child's text with onlyText and turns it
 * into a string, primitive, enum or String-constructed object, with an optional value-set check.
 * Suffix N returns null when the item is absent, E throws and D returns a supplied default; every
 * exception thrown here carries _xmlContext.
 */
package brilabex.xml_basic.read;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import brilabex.set.doubles.AllDoubles;
import brilabex.set.doubles.DoubleSet;
import brilabex.set.floats.AllFloats;
import brilabex.set.floats.FloatSet;
import brilabex.set.ints.AllInts;
import brilabex.set.ints.IntSet;
import brilabex.set.longs.AllLongs;
import brilabex.set.longs.LongSet;
import brilabex.set.strings.StringSet;
import brilabex.text.read.ROTextPosition;
import brilabex.text.read.exception.InternalBugException;
import brilabex.text.read.exception.MissingNodeException;
import brilabex.text.read.exception.SuppliedClassNotEnumException;
import brilabex.text.read.exception.SuppliedClassNotStringMappedException;
import brilabex.text.read.exception.WrongNodeException;
import brilabex.xml_basic.read.exception.XmlAttributeDoesNotMatchTypeException;
import brilabex.xml_basic.read.exception.XmlAttributeNotInSetException;
import brilabex.xml_basic.read.exception.XmlMissingAttributeException;
import brilabex.xml_basic.read.exception.XmlNotOnlyTextException;
import brilabex.xml_basic.read.exception.XmlTextFieldDoesNotMatchTypeException;
import brilabex.xml_basic.read.exception.XmlTextFieldNotInSetException;
import brilabex.xml_basic.rw.TagNodeId;
import brilabex.xml_basic.rw.XmlAttribute;
import brilabex.xml_basic.rw.XmlNameSpace;

/**
 * Subclasses decide how children, text and attributes are stored and walked; this class only
 * sequences calls to the abstract primitives, so every typed helper behaves alike across
 * subclasses as long as those primitives keep the contracts the helpers rely on.
 */
public abstract class TagNode extends SupportedNode {
	/**
	 * Name and namespace of this element; idMatches compares requested names against it, and
	 * WrongNodeException messages report a child's id through comparisonName.
	 */
	public final TagNodeId _id;
	/**
	 * Enclosing element exactly as passed to the constructor; no check is made on it here.
	 */
	public final TagNode _parent;
	/**
	 * Passed as the first argument to every exception this class throws, so each failure carries
	 * the context of the node it came from.
	 */
	public final String _xmlContext;

	/**
	 * Stores the three identity fields after handing the start position to SupportedNode; none of
	 * the arguments is validated.
	 */
	protected TagNode(ROTextPosition textPos, String xmlContext, TagNodeId id, TagNode parent) {
		super(textPos);

		_id=id;
		_parent=parent;
		_xmlContext=xmlContext;
	}
	public abstract void closeReader();
	public abstract boolean isReaderOpen();
	public abstract void setOrderedRetrieval();
	public abstract int attributeQty();
	public abstract XmlAttribute attribute(int i);
	/**
	 * Single lookup behind every attribute helper; the one-argument helpers below pass a null
	 * namespace, and a null result is read as "attribute absent".
	 */
	public abstract String attributeValueN(String attrLabel,XmlNameSpace nameSpace);
	/**
	 * A null return means no text is left; nextTextN and onlyText treat that null as the end of
	 * the text.
	 */
	public abstract TextNode nextTextNodeN();
	public abstract TagNode nextChildN();
	/**
	 * The named ordered readers call peepChildN and then nextChildN to consume, so peepChildN must
	 * leave the cursor in place and nextChildN must then return that same child; null from either
	 * means no further child.
	 */
	public abstract TagNode peepChildN();
	public abstract void verifyNoMoreChildren();
	public abstract void verifyNoMoreText();
	public abstract void readRest();
	/**
	 * Lookup by name regardless of position; every anyOrder* helper reaches children only through
	 * this method or its E wrapper.
	 */
	public abstract TagNode anyOrderChildN(String relativeName,XmlNameSpace nameSpace);
	public abstract void verifyNoOtherChildren(TagNodeId... expectedNames);
	/**
	 * Called in this class only while building MissingNodeException messages, to show where the
	 * element closed.
	 */
	public abstract ROTextPosition endPosition();

	/**
	 * XmlNameSpace.ANY is handled here by comparing only the relative name; any other value,
	 * including null, is handed to TagNodeId.isSame, which decides how that namespace compares.
	 */
	public boolean idMatches(String relativeName,XmlNameSpace nameSpace) { // allows use of XmlNameSpace ANY
		if (nameSpace == XmlNameSpace.ANY) {
			return relativeName.equals(_id._relativeName); // only check simple name
		} else {
			return _id.isSame(relativeName,nameSpace);
		}
	}

	/**
	 * Same rule as the two-argument form with name and namespace taken from refId; with ANY, a
	 * child named b in any namespace matches a refId named b.
	 */
	public boolean idMatches(TagNodeId refId) {
		if (refId._nameSpace == XmlNameSpace.ANY) {
			// only check simple name
			return refId._relativeName.equals(_id._relativeName);
		} else {
			return _id.isSame(refId._relativeName,refId._nameSpace);
		}
	}

	/**
	 * Consumes whichever child comes next, whatever its name; unlike the named forms it never
	 * returns null, throwing MissingNodeException once the children run out.
	 */
	public TagNode nextChildE() {
		// ordered retrieval
		TagNode child=nextChildN();
		if (child == null) {
			// The end position is fetched only on failure, to tell the user where the element
			// ended.
			ROTextPosition endPos=endPosition();
			throw new MissingNodeException(_xmlContext,this+" ended at "+endPos+" before nextChildE was called");
		} else {
			return child;
		}
	}

	/**
	 * A null namespace is forwarded as is; how null compares is left to TagNodeId.isSame through
	 * idMatches.
	 */
	public TagNode nextChildN(String simpleNodeName) {
		// ordered retrieval
		return nextChildN(simpleNodeName,(XmlNameSpace)null);
	}

	/**
	 * Strict counterpart of nextChildN(String): a missing or differently named next child throws
	 * instead of returning null.
	 */
	public TagNode nextChildE(String simpleNodeName) {
		// ordered retrieval
		return nextChildE(simpleNodeName,(XmlNameSpace)null);
	}

	/**
	 * Peeks first so that a mismatching child stays unread: with children <a/><b/>, asking for b
	 * returns null and leaves a pending, while asking for a returns a and moves on to b. This is
	 * what lets optional fields be probed in order.
	 */
	public TagNode nextChildN(String relativeName,XmlNameSpace nameSpace) {
		// ordered retrieval
		TagNode child=peepChildN();
		if (child == null) {
			return null;
		} else if (!child.idMatches(relativeName,nameSpace)) {
			return null;
		} else {
			// Consumes the child just peeped; the returned node is dropped because child already
			// holds the node to hand back.
			nextChildN(); // advances past the child
			return child;
		}
	}

	/**
	 * An id whose namespace is ANY matches any child with the same relative name, through
	 * idMatches.
	 */
	public TagNode nextChildN(TagNodeId id) {
		// ordered retrieval
		return nextChildN(id._relativeName,id._nameSpace);
	}

	/**
	 * Strict form of the named read: it separates running out of children (MissingNodeException)
	 * from meeting a child with another name (WrongNodeException), and in both cases nothing is
	 * consumed.
	 */
	public TagNode nextChildE(String relativeName,XmlNameSpace nameSpace) {
		// ordered retrieval
		TagNode child=peepChildN();
		if (child == null) {
			// The comparison name renders the requested name and namespace the same way in both
			// error messages.
			String comparisonName=TagNodeId.makeComparisonName(relativeName,nameSpace);
			ROTextPosition endPos=endPosition();
			throw new MissingNodeException(_xmlContext,"Attempted to read "+comparisonName+" under "+this+
					" but reached node end at "+endPos);
		}
		if (!child.idMatches(relativeName,nameSpace)) {
			String comparisonName=TagNodeId.makeComparisonName(relativeName,nameSpace);
			// The message names the child actually found and its start position, so the unexpected
			// element can be located in the text.
			throw new WrongNodeException(_xmlContext,"Attempted to read "+comparisonName+" under "+this+
					" but got "+child._id.comparisonName()+" at "+child._textPos);
		}
		nextChildN(); // advances past the child
		return child;
	}

	/**
	 * Shared by every const-field reader: reads the child's only text and demands exact,
	 * case-sensitive equality, so expected v1 accepts <x>v1</x> but rejects <x>V1</x> and <x>
	 * v1</x>; the matching text is returned.
	 */
	private String checkConstField(TagNode childNode,String expectedValue) {
		String value=childNode.onlyText();
		if (!(value.equals(expectedValue))) {
			throw new XmlTextFieldDoesNotMatchTypeException(_xmlContext,childNode+" contains text field "+value+
					" and not expected value "+expectedValue);
		}
		return value;
	}

	/**
	 * A missing or differently named next child yields null with nothing consumed; a present child
	 * must hold exactly expectedValue.
	 */
	public String nextConstFieldN(String relativeName,XmlNameSpace nameSpace,String expectedValue) {
		// ordered retrieval
		TagNode childNode=nextChildN(relativeName,nameSpace);
		if (childNode == null) {
			return null;
		} else {
			return checkConstField(childNode,expectedValue);
		}
	}

	/**
	 * Missing or misnamed child raises the nextChildE exceptions before the text is compared.
	 */
	public String nextConstFieldE(String relativeName,XmlNameSpace nameSpace,String expectedValue) {
		// ordered retrieval
		TagNode childNode=nextChildE(relativeName,nameSpace);
		return checkConstField(childNode,expectedValue);
	}

	/**
	 * Returns expectedValue itself when the child is absent, so the caller cannot tell an absent
	 * field from one that matched.
	 */
	public String nextConstFieldD(String relativeName,XmlNameSpace nameSpace,String expectedValue) {
		// ordered retrieval
		TagNode childNode=nextChildN(relativeName,nameSpace);
		if (childNode == null) {
			return expectedValue;
		} else {
			return checkConstField(childNode,expectedValue);
		}
	}

	/**
	 * Null-namespace overloads of the const reads; the TagNodeId forms below split the id into
	 * name and namespace.
	 */
	public String nextConstFieldN(String simpleNodeName,String expectedValue) {
		// ordered retrieval
		return nextConstFieldN(simpleNodeName,null,expectedValue);
	}

	public String nextConstFieldE(String simpleNodeName,String expectedValue) {
		// ordered retrieval
		return nextConstFieldE(simpleNodeName,null,expectedValue);
	}

	public String nextConstFieldD(String simpleNodeName,String expectedValue) {
		// ordered retrieval
		return nextConstFieldD(simpleNodeName,null,expectedValue);
	}

	public String nextConstFieldN(TagNodeId id,String expectedValue) {
		// ordered retrieval
		return nextConstFieldN(id._relativeName,id._nameSpace,expectedValue);
	}

	public String nextConstFieldE(TagNodeId id,String expectedValue) {
		// ordered retrieval
		return nextConstFieldE(id._relativeName,id._nameSpace,expectedValue);
	}

	public String nextConstFieldD(TagNodeId id,String expectedValue) {
		// ordered retrieval
		return nextConstFieldD(id._relativeName,id._nameSpace,expectedValue);
	}

	/**
	 * Unpacks the id so the strict read runs through the same name and namespace path as the
	 * string form.
	 */
	public TagNode nextChildE(TagNodeId id) {
		// ordered retrieval
		return nextChildE(id._relativeName,id._nameSpace);
	}

	/**
	 * The cast is needed: a bare null would fit both nextTextFieldN(String, XmlNameSpace) and
	 * nextTextFieldN(String, StringSet).
	 */
	public String nextTextFieldN(String simpleNodeName) {
		// ordered retrieval
		return nextTextFieldN(simpleNodeName,(XmlNameSpace)null);
	}

	/**
	 * Same cast as the N form, for the same overload clash with the StringSet variant.
	 */
	public String nextTextFieldE(String simpleNodeName) {
		// ordered retrieval
		return nextTextFieldE(simpleNodeName,(XmlNameSpace)null);
	}

	public String nextTextFieldD(String simpleNodeName,String defaultValue) {
		// ordered retrieval
		return nextTextFieldD(simpleNodeName,null,defaultValue);
	}

	/**
	 * onlyText gives "" for an empty element such as <name/>, which stays distinct from the null
	 * returned when the element itself is absent.
	 */
	public String nextTextFieldN(String relativeName,XmlNameSpace nameSpace) {
		// ordered retrieval
		TagNode child=nextChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyText(); // if child has child nodes, exception is thrown
		}
	}

	/**
	 * A missing or misnamed child throws from nextChildE; a present child with nested elements
	 * throws from onlyText.
	 */
	public String nextTextFieldE(String relativeName,XmlNameSpace nameSpace) {
		// ordered retrieval
		TagNode child=nextChildE(relativeName,nameSpace);
		return child.onlyText(); // if child has child nodes, exception is thrown
	}

	/**
	 * The default is used only when the element is missing; an empty element still returns "".
	 */
	public String nextTextFieldD(String relativeName,XmlNameSpace nameSpace,String defaultValue) {
		// ordered retrieval
		TagNode child=nextChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyText(); // if child has child nodes, exception is thrown
		}
	}

	/**
	 * TagNodeId forms unpack the id and reach the same matching rules, including ANY, as the
	 * string forms.
	 */
	public String nextTextFieldN(TagNodeId id) {
		// ordered retrieval
		return nextTextFieldN(id._relativeName,id._nameSpace);
	}

	public String nextTextFieldE(TagNodeId id) {
		// ordered retrieval
		return nextTextFieldE(id._relativeName,id._nameSpace);
	}

	public String nextTextFieldD(TagNodeId id,String defaultValue) {
		// ordered retrieval
		return nextTextFieldD(id._relativeName,id._nameSpace,defaultValue);
	}

	/**
	 * Null-namespace variants of the set-checked text reads.
	 */
	public String nextTextFieldN(String simpleNodeName,StringSet set) {
		// ordered retrieval
		return nextTextFieldN(simpleNodeName,null,set);
	}

	public String nextTextFieldE(String simpleNodeName,StringSet set) {
		// ordered retrieval
		return nextTextFieldE(simpleNodeName,null,set);
	}

	public String nextTextFieldD(String simpleNodeName,String defaultValue,StringSet set) {
		// ordered retrieval
		return nextTextFieldD(simpleNodeName,null,defaultValue,set);
	}

	/**
	 * Same as the plain text read, then onlyText(set) rejects text outside set with
	 * XmlTextFieldNotInSetException; the test sees the text as read, including "" for an empty
	 * element.
	 */
	public String nextTextFieldN(String relativeName,XmlNameSpace nameSpace,StringSet set) {
		// ordered retrieval
		TagNode child=nextChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyText(set); // if child has child nodes, exception is thrown
		}
	}

	/**
	 * Checks run in order: child presence and name, then only-text content, then set membership.
	 */
	public String nextTextFieldE(String relativeName,XmlNameSpace nameSpace,StringSet set) {
		// ordered retrieval
		TagNode child=nextChildE(relativeName,nameSpace);
		return child.onlyText(set); // if child has child nodes, exception is thrown
	}

	/**
	 * The default skips the set check, so a default outside set is returned as given.
	 */
	public String nextTextFieldD(String relativeName,XmlNameSpace nameSpace,String defaultValue,StringSet set) {
		// ordered retrieval
		TagNode child=nextChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyText(set); // if child has child nodes, exception is thrown
		}
	}

	/**
	 * Unpacks the id and keeps the same set-checking path as the string forms.
	 */
	public String nextTextFieldN(TagNodeId id,StringSet set) {
		// ordered retrieval
		return nextTextFieldN(id._relativeName,id._nameSpace,set);
	}

	public String nextTextFieldE(TagNodeId id,StringSet set) {
		// ordered retrieval
		return nextTextFieldE(id._relativeName,id._nameSpace,set);
	}

	public String nextTextFieldD(TagNodeId id,String defaultValue,StringSet set) {
		// ordered retrieval
		return nextTextFieldD(id._relativeName,id._nameSpace,defaultValue,set);
	}

	/**
	 * Reads a wrapper element whose children repeat one text element, e.g.
	 * <list><e>a</e><e>b</e></list> gives {"a","b"}; null is returned only when the wrapper is not
	 * the next child.
	 */
	public String[] nextStringArrayN(String arrayRelativeName,XmlNameSpace arrayNameSpace,
			String elementRelativeName,XmlNameSpace elementNameSpace) {
		// ordered retrieval
		TagNode arrayNode=nextChildN(arrayRelativeName,arrayNameSpace);
		if (arrayNode == null) {
			return null;
		}
		// Elements are collected in document order because nextTextFieldN consumes them one at a
		// time.
		ArrayList<String> elementAl=new ArrayList<String>();
		boolean finished=false;
		// Stops at the first child that is missing or has another name; that child is left pending
		// because nextTextFieldN peeks before reading.
		while (!finished) {
			String element=arrayNode.nextTextFieldN(elementRelativeName,elementNameSpace);
			if (element == null) {
				finished=true;
			} else {
				elementAl.add(element);
			}
		}
		// Any child that stopped the loop is still pending here, so verifyNoMoreChildren gets to
		// reject it; an empty wrapper <list/> passes and yields a zero-length array, not null.
		arrayNode.verifyNoMoreChildren();
		// Convert to array
		String[] elements=new String[elementAl.size()];
		elementAl.toArray(elements);
		return elements;
	}

	/**
	 * The default is chosen only when the wrapper is absent; a present but empty wrapper gives a
	 * zero-length array.
	 */
	public String[] nextStringArrayD(String arrayRelativeName,XmlNameSpace arrayNameSpace,
			String elementRelativeName,XmlNameSpace elementNameSpace,String[] defaultValue) {
		// ordered retrieval
		String[] value=nextStringArrayN(arrayRelativeName,arrayNameSpace,
				elementRelativeName,elementNameSpace);
		if (value == null) {
			return defaultValue;
		} else {
			return value;
		}
	}

	/**
	 * Both the wrapper and the element names are looked up with a null namespace.
	 */
	public String[] nextStringArrayD(String arraySimpleName,String elementSimpleName,String[] defaultValue) {
		// ordered retrieval
		String[] value=nextStringArrayN(arraySimpleName,null,elementSimpleName,null);
		if (value == null) {
			return defaultValue;
		} else {
			return value;
		}
	}

	// attribute-related functions

	public XmlAttribute[] sortedAttributes() {
		// sortedAttributes will read all attributes, useful when a de-serialized
		// value must be the same regardless of attribute order in XML text
		XmlAttribute[] attributes=attributes(); // read all attributes
		// The sort works in place on the fresh array built by attributes(), so the node's own
		// attribute storage keeps its order.
		Arrays.sort(attributes);
		return attributes;
	}

	public XmlAttribute[] attributes() {
		// reads all attributes, similar to sortedAttributes but the order is not controlled
		XmlAttribute[] attributes=new XmlAttribute[attributeQty()];
		for (int i=0;i < attributes.length;i++) {
			attributes[i]=attribute(i);
		}
		return attributes;
	}

	/**
	 * The cast picks the abstract lookup, since a bare null would also fit attributeValueN(String,
	 * StringSet). Every one-argument attribute helper below routes here and so looks the label up
	 * with a null namespace.
	 */
	public String attributeValueN(String attrLabel) {
		return attributeValueN(attrLabel,(XmlNameSpace)null);
	}

	/**
	 * Turns the null from the lookup into XmlMissingAttributeException; a present but empty value
	 * "" is returned as is.
	 */
	public String attributeValueE(String attrLabel) { // always without namespace
		String value=attributeValueN(attrLabel);
		if (value == null) {
			throw new XmlMissingAttributeException(_xmlContext,this+" is missing attribute "+attrLabel);
		} else {
			return value;
		}
	}

	/**
	 * The default is returned only for a missing attribute, never for an empty value.
	 */
	public String attributeValueD(String attrLabel,String defaultValue) { // always without namespace
		String value=attributeValueN(attrLabel);
		if (value == null) {
			return defaultValue;
		} else {
			return value;
		}
	}

	/**
	 * Set membership is checked only when the attribute exists; absence still yields null.
	 */
	public String attributeValueN(String attrLabel,StringSet set) {
		String value=attributeValueN(attrLabel);
		if (value == null) {
			return null;
		} else {
			verifyAttributeStringValue(attrLabel,value,set);
			return value;
		}
	}

	/**
	 * The missing-attribute exception comes first, then the set check on the present value.
	 */
	public String attributeValueE(String attrLabel,StringSet set) { // always without namespace
		String value=attributeValueE(attrLabel);
		verifyAttributeStringValue(attrLabel,value,set);
		return value;
	}

	/**
	 * As with the other D forms, the default skips the set check.
	 */
	public String attributeValueD(String attrLabel,String defaultValue,StringSet set) { // always without namespace
		String value=attributeValueN(attrLabel);
		if (value == null) {
			return defaultValue;
		} else {
			verifyAttributeStringValue(attrLabel,value,set);
			return value;
		}
	}

	/**
	 * Public so callers can apply the same membership rule to values fetched another way; the
	 * message names the attribute, this node and the set.
	 */
	public void verifyAttributeStringValue(String attrLabel,String value,StringSet set) {
		if (!(set.isIn(value))) {
			throw new XmlAttributeNotInSetException(_xmlContext,"Attribute "+attrLabel+" of "+this+
					" has value "+value+" which is not in StringSet "+set);
		}
	}

	/**
	 * Only the text is passed on; the TextNode's position is dropped, so callers that need a
	 * location call nextTextNodeN themselves.
	 */
	public String nextTextN() {
		TextNode node=nextTextNodeN();
		if (node == null) {
			return null;
		} else {
			// this function does not return position
			return node._text;
		}
	}

	/**
	 * Throws MissingNodeException when nextTextNodeN reports that no text is left.
	 */
	public String nextTextE() {
		String text=nextTextN();
		if (text == null) {
			throw new MissingNodeException(_xmlContext,"Attempted to retrieve text beyond end of node "+this);
		}
		return text;
	}

	/**
	 * Falls back to defaultValue only on null; onlyText relies on this with "" as the default.
	 */
	public String nextTextD(String defaultValue) {
		String text=nextTextN();
		if (text == null) {
			return defaultValue;
		} else {
			return text;
		}
	}

	/**
	 * Adds a membership test to onlyText; the set sees the text exactly as read, with no trimming.
	 */
	public String onlyText(StringSet set) {
		// return text from the desired TextNode, verify that there is nothing after
		String text=onlyText();
		if (!(set.isIn(text))) {
			throw new XmlTextFieldNotInSetException(_xmlContext,"Node "+this+" contains text "+
					text+" which is not in StringSet "+set);
		}
		return text;
	}

	/**
	 * Reads at most one text item and then asks for a child: <a>42</a> gives "42", <a/> gives "",
	 * and <a>42<b/></a> throws XmlNotOnlyTextException.
	 */
	public String onlyText() {
		// return text from the desired TextNode, verify that there is nothing after;
		// a node without text yields ""
		String text=nextTextD("");
		// Asking for a child consumes one if present, but the exception that follows ends the read
		// in that case.
		TagNode child=nextChildN();
		if (child != null) {
			throw new XmlNotOnlyTextException(_xmlContext,"Node "+this+
					" is expected to contain only text but also contains child node "+child);
		}
		return text;
	}

	// fetch text children regardless of order

	public TagNode anyOrderChildE(String relativeName,XmlNameSpace nameSpace) {
		// E wrapper over the subclass lookup; the message names the missing child through its
		// comparison name.
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			String comparisonName=TagNodeId.makeComparisonName(relativeName,nameSpace);
			throw new MissingNodeException(_xmlContext,this+" does not contain "+comparisonName);
		} else {
			return child;
		}
	}

	public TagNode anyOrderChildN(String relativeName) {
		return anyOrderChildN(relativeName,(XmlNameSpace)null);
	}

	public TagNode anyOrderChildE(String relativeName) {
		return anyOrderChildE(relativeName,(XmlNameSpace)null);
	}

	public TagNode anyOrderChildN(TagNodeId id) {
		return anyOrderChildN(id._relativeName,id._nameSpace);
	}

	public TagNode anyOrderChildE(TagNodeId id) {
		return anyOrderChildE(id._relativeName,id._nameSpace);
	}

	/**
	 * Any-order counterpart of nextTextFieldN: the child is found by name wherever it sits and
	 * read with onlyText, so an empty element gives "" and absence gives null.
	 */
	public String anyOrderTextFieldN(String relativeName,XmlNameSpace nameSpace) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyText(); // if child has child nodes, onlyText throws exception
		}
	}

	/**
	 * A missing child throws MissingNodeException from anyOrderChildE before its text is read.
	 */
	public String anyOrderTextFieldE(String relativeName,XmlNameSpace nameSpace) {
		TagNode child=anyOrderChildE(relativeName,nameSpace);
		return child.onlyText(); // if child has child nodes, onlyText throws exception
	}

	public String anyOrderTextFieldD(String relativeName,XmlNameSpace nameSpace,String defaultValue) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyText(); // if child has child nodes, onlyText throws exception
		}
	}

	/**
	 * The cast is needed here: null alone would fit both anyOrderTextFieldN(String, XmlNameSpace)
	 * and anyOrderTextFieldN(String, StringSet).
	 */
	public String anyOrderTextFieldN(String relativeName) {
		return anyOrderTextFieldN(relativeName,(XmlNameSpace)null);
	}

	public String anyOrderTextFieldE(String relativeName) {
		return anyOrderTextFieldE(relativeName,(XmlNameSpace)null);
	}

	public String anyOrderTextFieldD(String relativeName,String defaultValue) {
		return anyOrderTextFieldD(relativeName,(XmlNameSpace)null,defaultValue);
	}

	/**
	 * Takes name and namespace from id and repeats the string form's body instead of delegating;
	 * the result is the same.
	 */
	public String anyOrderTextFieldN(TagNodeId id) {
		TagNode child=anyOrderChildN(id._relativeName,id._nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyText(); // if child has child nodes, onlyText throws exception
		}
	}

	public String anyOrderTextFieldE(TagNodeId id) {
		TagNode child=anyOrderChildE(id._relativeName,id._nameSpace);
		return child.onlyText(); // if child has child nodes, onlyText throws exception
	}

	public String anyOrderTextFieldD(TagNodeId id,String defaultValue) {
		TagNode child=anyOrderChildN(id._relativeName,id._nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyText(); // if child has child nodes, onlyText throws exception
		}
	}

	/**
	 * Adds the set test through onlyText(set) once the child is found by name.
	 */
	public String anyOrderTextFieldN(String relativeName,XmlNameSpace nameSpace,StringSet set) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyText(set); // if child has child nodes, onlyText throws exception
		}
	}

	/**
	 * Presence, only-text content and set membership are checked in that order.
	 */
	public String anyOrderTextFieldE(String relativeName,XmlNameSpace nameSpace,StringSet set) {
		TagNode child=anyOrderChildE(relativeName,nameSpace);
		return child.onlyText(set); // if child has child nodes, onlyText throws exception
	}

	/**
	 * The default is returned without consulting set.
	 */
	public String anyOrderTextFieldD(String relativeName,XmlNameSpace nameSpace,String defaultValue,StringSet set) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyText(set); // if child has child nodes, onlyText throws exception
		}
	}

	/**
	 * Null-namespace variants of the set-checked any-order text reads.
	 */
	public String anyOrderTextFieldN(String relativeName,StringSet set) {
		return anyOrderTextFieldN(relativeName,(XmlNameSpace)null,set);
	}

	public String anyOrderTextFieldE(String relativeName,StringSet set) {
		return anyOrderTextFieldE(relativeName,(XmlNameSpace)null,set);
	}

	public String anyOrderTextFieldD(String relativeName,String defaultValue,StringSet set) {
		return anyOrderTextFieldD(relativeName,(XmlNameSpace)null,defaultValue,set);
	}

	/**
	 * Repeats the string form's body with the id's name and namespace.
	 */
	public String anyOrderTextFieldN(TagNodeId id,StringSet set) {
		TagNode child=anyOrderChildN(id._relativeName,id._nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyText(set); // if child has child nodes, onlyText throws exception
		}
	}

	public String anyOrderTextFieldE(TagNodeId id,StringSet set) {
		TagNode child=anyOrderChildE(id._relativeName,id._nameSpace);
		return child.onlyText(set); // if child has child nodes, onlyText throws exception
	}

	public String anyOrderTextFieldD(TagNodeId id,String defaultValue,StringSet set) {
		TagNode child=anyOrderChildN(id._relativeName,id._nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyText(set); // if child has child nodes, onlyText throws exception
		}
	}

	/**
	 * Builds one TagNodeId per name, all sharing nameSpace, and hands them to the abstract check;
	 * with no names the array is empty.
	 */
	public void verifyNoOtherChildren(XmlNameSpace nameSpace,String... expectedSimpleNames) {
		TagNodeId[] expectedIds=new TagNodeId[expectedSimpleNames.length];
		for (int i=0;i < expectedSimpleNames.length;i++) {
			expectedIds[i]=new TagNodeId(expectedSimpleNames[i],nameSpace);
		}
		verifyNoOtherChildren(expectedIds);
	}

	/**
	 * Same as the namespace form, but every id gets a null namespace.
	 */
	public void verifyNoOtherChildren(String... expectedSimpleNames) {
		TagNodeId[] expectedIds=new TagNodeId[expectedSimpleNames.length];
		for (int i=0;i < expectedSimpleNames.length;i++) {
			expectedIds[i]=new TagNodeId(expectedSimpleNames[i],null);
		}
		verifyNoOtherChildren(expectedIds);
	}

	// decode primitive types from text

	public int onlyInt() {
		// onlyText runs first, so a nested element is reported as XmlNotOnlyTextException before
		// any number parsing.
		String textField=onlyText();
		try {
			// Integer.parseInt accepts plain digits only: "42" gives 42, but "" from an empty
			// element, " 42" with a space, "4.0" and "2147483648" (one past the int maximum) all
			// raise NumberFormatException, which is turned into
			// XmlTextFieldDoesNotMatchTypeException.
			return Integer.parseInt(textField);
		} catch (NumberFormatException e) {
			throw new XmlTextFieldDoesNotMatchTypeException(_xmlContext,this+" contains text "+
					textField+" which can not be converted to int");
		}
	}

	/**
	 * Parsing comes before the set test, so malformed text gets a type error rather than a set
	 * error.
	 */
	public int onlyInt(IntSet intSet) {
		int intField=onlyInt();
		if (!(intSet.isIn(intField))) {
			throw new XmlTextFieldNotInSetException(_xmlContext,this+" contains int "+intField+
					" which is not in IntSet "+intSet);
		}
		return intField;
	}

	public long onlyLong() {
		String textField=onlyText();
		try {
			// Same rules as onlyInt over the long range: "9223372036854775808" overflows and is
			// reported as a type mismatch.
			return Long.parseLong(textField);
		} catch (NumberFormatException e) {
			throw new XmlTextFieldDoesNotMatchTypeException(_xmlContext,this+" contains text "+
					textField+" which can not be converted to long");
		}
	}

	public long onlyLong(LongSet longSet) {
		// The set sees the parsed long, so "007" is tested as 7.
		long longField=onlyLong();
		if (!(longSet.isIn(longField))) {
			throw new XmlTextFieldNotInSetException(_xmlContext,this+" contains long "+longField+
					" which is not in LongSet "+longSet);
		}
		return longField;
	}

	public boolean onlyBool() {
		// tolerant, allows "True" and "FalsE" etc.
		String textField=onlyText();
		// Only the two words match, in any letter case; "1", "yes" and " true" with a leading
		// space all fail.
		if (textField.equalsIgnoreCase("true")) {
			return true;
		} else if (textField.equalsIgnoreCase("false")) {
			return false;
		} else {
			throw new XmlTextFieldDoesNotMatchTypeException(_xmlContext,this+" contains text "+
					textField+" which can not be converted to boolean");
		}
	}

	public float onlyFloat() {
		String textField=onlyText();
		try {
			// Float.parseFloat trims surrounding whitespace and accepts forms like "1e3", "NaN"
			// and "Infinity"; an out-of-range value such as "1e39" becomes Infinity instead of an
			// error.
			return Float.parseFloat(textField);
		} catch (NumberFormatException e) {
			throw new XmlTextFieldDoesNotMatchTypeException(_xmlContext,this+" contains text "+
					textField+" which can not be converted to float");
		}
	}

	/**
	 * The set sees the parsed float, so "1e39" is tested as Infinity.
	 */
	public float onlyFloat(FloatSet floatSet) {
		float floatField=onlyFloat();
		if (!(floatSet.isIn(floatField))) {
			throw new XmlTextFieldNotInSetException(_xmlContext,this+" contains float "+
					floatField+" which is not in FloatSet "+floatSet);
		}
		return floatField;
	}

	public double onlyDouble() {
		String textField=onlyText();
		try {
			// Same parsing rules as onlyFloat at double range; "1e309" becomes Infinity.
			return Double.parseDouble(textField);
		} catch (NumberFormatException e) {
			throw new XmlTextFieldDoesNotMatchTypeException(_xmlContext,this+" contains text "+
					textField+" which can not be converted to double");
		}
	}

	/**
	 * Membership is tested on the parsed double, after any parse failure has already been
	 * reported.
	 */
	public double onlyDouble(DoubleSet doubleSet) {
		double doubleField=onlyDouble();
		if (!(doubleSet.isIn(doubleField))) {
			throw new XmlTextFieldNotInSetException(_xmlContext,this+" contains double "+
					doubleField+" which is not in DoubleSet "+doubleSet);
		}
		return doubleField;
	}

	public Enum<?> onlyEnum(Class<?> enumClass) {
		// translate text to enum by comparing with toString() of each enum value
		if (!(enumClass.isEnum())) {
			throw new SuppliedClassNotEnumException(_xmlContext,"Attempting to map "+this+
					" to enum but supplied class "+enumClass.getName()+" is not an Enum class");
		}
		String textField=onlyText();
		try {
			// Every enum class has a public static values() method; it is found by reflection
			// because the concrete enum type is known only at run time.
			Method m=enumClass.getMethod("values"); // from Enum class
			// invoke(null) suits a static method; the cast holds because an enum's values()
			// returns an array of its constants.
			Enum<?>[] values=(Enum<?>[])m.invoke(null); // return is an array of Enums
			// Constants are tried in declaration order and the first whose toString equals the
			// text exactly wins; the match is case-sensitive, so text red does not match a
			// constant RED.
			for (Enum<?> value:values) {
				String valueString=value.toString();
				// toString() is the constant name unless the enum overrides it
				if (valueString.equals(textField)) {
					return value;
				}
			}
		} catch (Exception e) {
			// all exceptions are converted to InternalBugException
			throw new InternalBugException(_xmlContext,e.toString());
		}
		// Reached only when no constant matched; reflection failures were already turned into
		// InternalBugException above.
		throw new XmlTextFieldDoesNotMatchTypeException(_xmlContext,this+" contains text "+textField+
				" which can not be converted to "+enumClass.getName());
	}

	/**
	 * Builds an object of any class from the element's text by calling that class's public
	 * constructor taking one String.
	 */
	protected Object onlyStringMapped(Class<?> stringMappedClass) {
		// when String constructor is invoked with String read from file,
		// exception is caught and translated to user-readable layer
		Constructor<?> cons;
		try {
			// getConstructor finds public constructors only, so a class whose String constructor
			// is not public takes the NoSuchMethodException branch; the lookup precedes onlyText,
			// leaving the text unread when the class cannot be used.
			cons=stringMappedClass.getConstructor(String.class); // end-user's String constructor
		} catch (SecurityException e) {
			throw new SuppliedClassNotStringMappedException(_xmlContext,
					"Attempting to make string-mapped instance from "+this+
					" but the String constructor of supplied class "+stringMappedClass.getName()+
					" is not accessible, reflection exception is: "+e);
		} catch (NoSuchMethodException e) {
			throw new SuppliedClassNotStringMappedException(_xmlContext,
					"Attempting to make string-mapped instance from "+this+
					" but supplied class "+stringMappedClass.getName()+
					" has no String constructor or possibly an invisible constructor, reflection exception is: "+e);
		}

		// Text is read only once a usable constructor is known, so a bad class never consumes the
		// node's content.
		String textField=onlyText();
		try {
			// Constructor.newInstance wraps whatever the constructor throws in
			// InvocationTargetException; that case counts as bad input text, while other failures,
			// such as an abstract class, are treated as internal errors.
			Object stringMappedInstance=cons.newInstance(textField); // calls constructor, might throw
			return stringMappedInstance;
		} catch (InvocationTargetException e) {
			// getCause exposes the constructor's own exception, for example a
			// NumberFormatException from Integer's String constructor.
			throw new XmlTextFieldDoesNotMatchTypeException(_xmlContext,this+" contains text "+
					textField+" which can not be converted to "+stringMappedClass.getName()+
					", constructor throws "+e.getCause());
		} catch (Exception e) {
			// all other exceptions are converted to InternalBugException
			throw new InternalBugException(_xmlContext,e.toString());
		}
	}

	// fetch primitive type children, ordered only

	public Integer nextIntFieldN(String relativeName,XmlNameSpace nameSpace) {
		// ordered retrieval
		return nextIntFieldN(relativeName,nameSpace,AllInts.INSTANCE);
	}

	/**
	 * The no-set forms pass AllInts.INSTANCE so that they share the set-checking path of the
	 * IntSet overloads.
	 */
	public int nextIntFieldE(String relativeName,XmlNameSpace nameSpace) {
		// ordered retrieval
		return nextIntFieldE(relativeName,nameSpace,AllInts.INSTANCE);
	}

	/**
	 * The default is taken only when the child is absent; a present child is still parsed and
	 * checked.
	 */
	public int nextIntFieldD(String relativeName,XmlNameSpace nameSpace,int defaultValue) {
		// ordered retrieval
		return nextIntFieldD(relativeName,nameSpace,defaultValue,AllInts.INSTANCE);
	}

	/**
	 * The cast is needed because null would also fit nextIntFieldN(String, IntSet).
	 */
	public Integer nextIntFieldN(String simpleNodeName) {
		// ordered retrieval
		return nextIntFieldN(simpleNodeName,(XmlNameSpace)null);
	}

	/**
	 * Same cast, for the clash with nextIntFieldE(String, IntSet).
	 */
	public int nextIntFieldE(String simpleNodeName) {
		// ordered retrieval
		return nextIntFieldE(simpleNodeName,(XmlNameSpace)null);
	}

	public int nextIntFieldD(String simpleNodeName,int defaultValue) {
		// ordered retrieval
		return nextIntFieldD(simpleNodeName,null,defaultValue);
	}

	public Integer nextIntFieldN(TagNodeId id) {
		// ordered retrieval
		return nextIntFieldN(id._relativeName,id._nameSpace);
	}

	public int nextIntFieldE(TagNodeId id) {
		// ordered retrieval
		return nextIntFieldE(id._relativeName,id._nameSpace);
	}

	public int nextIntFieldD(TagNodeId id,int defaultValue) {
		// ordered retrieval
		return nextIntFieldD(id._relativeName,id._nameSpace,defaultValue);
	}

	/**
	 * Wraps onlyInt(set) in the ordered lookup: the child is consumed only if it is next and its
	 * name matches; the result is boxed so that null can signal absence.
	 */
	public Integer nextIntFieldN(String relativeName,XmlNameSpace nameSpace,IntSet set) {
		// ordered retrieval
		TagNode child=nextChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyInt(set); // if child has grandchildren, exception onlyInt is thrown
		}
	}

	/**
	 * A missing or misnamed child raises MissingNodeException or WrongNodeException from
	 * nextChildE before any parsing.
	 */
	public int nextIntFieldE(String relativeName,XmlNameSpace nameSpace,IntSet set) {
		// ordered retrieval
		TagNode child=nextChildE(relativeName,nameSpace);
		return child.onlyInt(set); // if child has grandchildren, exception onlyInt is thrown
	}

	/**
	 * The default is returned only when the child is absent and is not checked against set; a
	 * present child with bad text still throws.
	 */
	public int nextIntFieldD(String relativeName,XmlNameSpace nameSpace,int defaultValue,IntSet set) {
		// ordered retrieval
		TagNode child=nextChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyInt(set); // if child has grandchildren, exception onlyInt is thrown
		}
	}

	/**
	 * Null-namespace variants of the set-checked int reads.
	 */
	public Integer nextIntFieldN(String simpleNodeName,IntSet set) {
		// ordered retrieval
		return nextIntFieldN(simpleNodeName,null,set);
	}

	public int nextIntFieldE(String simpleNodeName,IntSet set) {
		// ordered retrieval
		return nextIntFieldE(simpleNodeName,null,set);
	}

	public int nextIntFieldD(String simpleNodeName,int defaultValue,IntSet set) {
		// ordered retrieval
		return nextIntFieldD(simpleNodeName,null,defaultValue,set);
	}

	/**
	 * TagNodeId forms unpack the id; a namespace of ANY matches by relative name alone.
	 */
	public Integer nextIntFieldN(TagNodeId id,IntSet set) {
		// ordered retrieval
		return nextIntFieldN(id._relativeName,id._nameSpace,set);
	}

	public int nextIntFieldE(TagNodeId id,IntSet set) {
		// ordered retrieval
		return nextIntFieldE(id._relativeName,id._nameSpace,set);
	}

	public int nextIntFieldD(TagNodeId id,int defaultValue,IntSet set) {
		// ordered retrieval
		return nextIntFieldD(id._relativeName,id._nameSpace,defaultValue,set);
	}

	/**
	 * Long readers mirror the int readers, with AllLongs.INSTANCE passed as the set in the no-set
	 * case.
	 */
	public Long nextLongFieldN(String relativeName,XmlNameSpace nameSpace) {
		// ordered retrieval
		return nextLongFieldN(relativeName,nameSpace,AllLongs.INSTANCE);
	}

	public long nextLongFieldE(String relativeName,XmlNameSpace nameSpace) {
		// ordered retrieval
		return nextLongFieldE(relativeName,nameSpace,AllLongs.INSTANCE);
	}

	public long nextLongFieldD(String relativeName,XmlNameSpace nameSpace,long defaultValue) {
		// ordered retrieval
		return nextLongFieldD(relativeName,nameSpace,defaultValue,AllLongs.INSTANCE);
	}

	/**
	 * A child holding "2147483648" reads here although the int readers would reject it as
	 * overflow.
	 */
	public Long nextLongFieldN(String relativeName,XmlNameSpace nameSpace,LongSet set) {
		// ordered retrieval
		TagNode child=nextChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyLong(set); // if child has grandchildren, exception onlyLong is thrown
		}
	}

	/**
	 * Presence and name are checked by nextChildE, then onlyLong(set) parses and tests membership.
	 */
	public long nextLongFieldE(String relativeName,XmlNameSpace nameSpace,LongSet set) {
		// ordered retrieval
		TagNode child=nextChildE(relativeName,nameSpace);
		return child.onlyLong(set); // if child has grandchildren, exception onlyLong is thrown
	}

	/**
	 * The default bypasses the set; a present child must parse and be in set.
	 */
	public long nextLongFieldD(String relativeName,XmlNameSpace nameSpace,
			long defaultValue,LongSet set) {
		// ordered retrieval
		TagNode child=nextChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyLong(set); // if child has grandchildren, exception onlyLong is thrown
		}
	}

	/**
	 * The cast is needed because null would also fit nextLongFieldN(String, LongSet).
	 */
	public Long nextLongFieldN(String simpleNodeName) {
		// ordered retrieval
		return nextLongFieldN(simpleNodeName,(XmlNameSpace)null);
	}

	public long nextLongFieldE(String simpleNodeName) {
		// ordered retrieval
		return nextLongFieldE(simpleNodeName,(XmlNameSpace)null);
	}

	public long nextLongFieldD(String simpleNodeName,long defaultValue) {
		// ordered retrieval
		return nextLongFieldD(simpleNodeName,null,defaultValue);
	}

	public Long nextLongFieldN(TagNodeId id) {
		// ordered retrieval
		return nextLongFieldN(id._relativeName,id._nameSpace);
	}

	public long nextLongFieldE(TagNodeId id) {
		// ordered retrieval
		return nextLongFieldE(id._relativeName,id._nameSpace);
	}

	public long nextLongFieldD(TagNodeId id,long defaultValue) {
		// ordered retrieval
		return nextLongFieldD(id._relativeName,id._nameSpace,defaultValue);
	}

	public Long nextLongFieldN(String simpleNodeName,LongSet set) {
		// ordered retrieval
		return nextLongFieldN(simpleNodeName,null,set);
	}

	public long nextLongFieldE(String simpleNodeName,LongSet set) {
		// ordered retrieval
		return nextLongFieldE(simpleNodeName,null,set);
	}

	public long nextLongFieldD(String simpleNodeName,long defaultValue,LongSet set) {
		// ordered retrieval
		return nextLongFieldD(simpleNodeName,null,defaultValue,set);
	}

	public Long nextLongFieldN(TagNodeId id,LongSet set) {
		// ordered retrieval
		return nextLongFieldN(id._relativeName,id._nameSpace,set);
	}

	public long nextLongFieldE(TagNodeId id,LongSet set) {
		// ordered retrieval
		return nextLongFieldE(id._relativeName,id._nameSpace,set);
	}

	public long nextLongFieldD(TagNodeId id,long defaultValue,LongSet set) {
		// ordered retrieval
		return nextLongFieldD(id._relativeName,id._nameSpace,defaultValue,set);
	}

	/**
	 * Booleans have no set overloads; the child's text must be true or false in any letter case,
	 * as onlyBool requires.
	 */
	public Boolean nextBoolFieldN(String relativeName,XmlNameSpace nameSpace) {
		// ordered retrieval
		TagNode child=nextChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyBool(); // if child has grandchildren, exception onlyBool is thrown
		}
	}

	/**
	 * Missing or misnamed children fail in nextChildE; text other than true or false fails in
	 * onlyBool.
	 */
	public boolean nextBoolFieldE(String relativeName,XmlNameSpace nameSpace) {
		// ordered retrieval
		TagNode child=nextChildE(relativeName,nameSpace);
		return child.onlyBool(); // if child has grandchildren, exception onlyBool is thrown
	}

	/**
	 * The default is used only when the child is absent; an empty child element throws, since ""
	 * is neither word.
	 */
	public boolean nextBoolFieldD(String relativeName,XmlNameSpace nameSpace,boolean defaultValue) {
		// ordered retrieval
		TagNode child=nextChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyBool(); // if child has grandchildren, exception onlyBool is thrown
		}
	}

	/**
	 * No cast is needed because no other two-argument nextBoolFieldN takes a reference type that
	 * null could fit.
	 */
	public Boolean nextBoolFieldN(String simpleNodeName) {
		// ordered retrieval
		return nextBoolFieldN(simpleNodeName,null);
	}

	public boolean nextBoolFieldE(String simpleNodeName) {
		// ordered retrieval
		return nextBoolFieldE(simpleNodeName,null);
	}

	public boolean nextBoolFieldD(String simpleNodeName,boolean defaultValue) {
		// ordered retrieval
		return nextBoolFieldD(simpleNodeName,null,defaultValue);
	}

	public Boolean nextBoolFieldN(TagNodeId id) {
		// ordered retrieval
		return nextBoolFieldN(id._relativeName,id._nameSpace);
	}

	public boolean nextBoolFieldE(TagNodeId id) {
		// ordered retrieval
		return nextBoolFieldE(id._relativeName,id._nameSpace);
	}

	public boolean nextBoolFieldD(TagNodeId id,boolean defaultValue) {
		// ordered retrieval
		return nextBoolFieldD(id._relativeName,id._nameSpace,defaultValue);
	}

	/**
	 * Float and double readers follow the int pattern, with AllFloats.INSTANCE and
	 * AllDoubles.INSTANCE passed as the set when none is given.
	 */
	public Float nextFloatFieldN(String relativeName,XmlNameSpace nameSpace) {
		// ordered retrieval
		return nextFloatFieldN(relativeName,nameSpace,AllFloats.INSTANCE);
	}

	/**
	 * Boxed result, so null marks an absent or misnamed child; text such as "1e39" reaches the set
	 * as Infinity.
	 */
	public Float nextFloatFieldN(String relativeName,XmlNameSpace nameSpace,FloatSet set) {
		// ordered retrieval
		TagNode child=nextChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyFloat(set); // if child has grandchildren, exception onlyFloat is thrown
		}
	}

	/**
	 * Strict read with the no-set instance passed through to the set-checking overload.
	 */
	public float nextFloatFieldE(String relativeName,XmlNameSpace nameSpace) {
		// ordered retrieval
		return nextFloatFieldE(relativeName,nameSpace,AllFloats.INSTANCE);
	}

	public float nextFloatFieldE(String relativeName,XmlNameSpace nameSpace,FloatSet set) {
		// ordered retrieval
		TagNode child=nextChildE(relativeName,nameSpace);
		return child.onlyFloat(set); // if child has grandchildren, exception onlyFloat is thrown
	}

	public float nextFloatFieldD(String relativeName,XmlNameSpace nameSpace,float defaultValue) {
		// ordered retrieval
		return nextFloatFieldD(relativeName,nameSpace,defaultValue,AllFloats.INSTANCE);
	}

	/**
	 * Default returned unchecked when the child is absent; otherwise parsed and tested against
	 * set.
	 */
	public float nextFloatFieldD(String relativeName,XmlNameSpace nameSpace,
			float defaultValue,FloatSet set) {
		// ordered retrieval
		TagNode child=nextChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyFloat(set); // if child has grandchildren, exception onlyFloat is thrown
		}
	}

	/**
	 * The cast is needed because null would also fit nextFloatFieldN(String, FloatSet).
	 */
	public Float nextFloatFieldN(String simpleNodeName) {
		// ordered retrieval
		return nextFloatFieldN(simpleNodeName,(XmlNameSpace)null);
	}

	public float nextFloatFieldE(String simpleNodeName) {
		// ordered retrieval
		return nextFloatFieldE(simpleNodeName,(XmlNameSpace)null);
	}

	public float nextFloatFieldD(String simpleNodeName,float defaultValue) {
		// ordered retrieval
		return nextFloatFieldD(simpleNodeName,null,defaultValue);
	}

	public Float nextFloatFieldN(TagNodeId id) {
		// ordered retrieval
		return nextFloatFieldN(id._relativeName,id._nameSpace);
	}

	public float nextFloatFieldE(TagNodeId id) {
		// ordered retrieval
		return nextFloatFieldE(id._relativeName,id._nameSpace);
	}

	public float nextFloatFieldD(TagNodeId id,float defaultValue) {
		// ordered retrieval
		return nextFloatFieldD(id._relativeName,id._nameSpace,defaultValue);
	}

	public Float nextFloatFieldN(String simpleNodeName,FloatSet set) {
		// ordered retrieval
		return nextFloatFieldN(simpleNodeName,null,set);
	}

	public float nextFloatFieldE(String simpleNodeName,FloatSet set) {
		// ordered retrieval
		return nextFloatFieldE(simpleNodeName,null,set);
	}

	public float nextFloatFieldD(String simpleNodeName,float defaultValue,FloatSet set) {
		// ordered retrieval
		return nextFloatFieldD(simpleNodeName,null,defaultValue,set);
	}

	public Float nextFloatFieldN(TagNodeId id,FloatSet set) {
		// ordered retrieval
		return nextFloatFieldN(id._relativeName,id._nameSpace,set);
	}

	public float nextFloatFieldE(TagNodeId id,FloatSet set) {
		// ordered retrieval
		return nextFloatFieldE(id._relativeName,id._nameSpace,set);
	}

	public float nextFloatFieldD(TagNodeId id,float defaultValue,FloatSet set) {
		// ordered retrieval
		return nextFloatFieldD(id._relativeName,id._nameSpace,defaultValue,set);
	}

	/**
	 * Double readers use Double.parseDouble through onlyDouble, with the same whitespace trimming
	 * and Infinity-on-overflow behaviour as the float readers.
	 */
	public Double nextDoubleFieldN(String relativeName,XmlNameSpace nameSpace) {
		// ordered retrieval
		return nextDoubleFieldN(relativeName,nameSpace,AllDoubles.INSTANCE);
	}

	/**
	 * Null marks an absent or misnamed child; a present child is parsed, then tested against set.
	 */
	public Double nextDoubleFieldN(String relativeName,XmlNameSpace nameSpace,DoubleSet set) {
		// ordered retrieval
		TagNode child=nextChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyDouble(set); // if child has grandchildren, exception onlyDouble is thrown
		}
	}

	public double nextDoubleFieldE(String relativeName,XmlNameSpace nameSpace) {
		// ordered retrieval
		return nextDoubleFieldE(relativeName,nameSpace,AllDoubles.INSTANCE);
	}

	public double nextDoubleFieldE(String relativeName,XmlNameSpace nameSpace,DoubleSet set) {
		// ordered retrieval
		TagNode child=nextChildE(relativeName,nameSpace);
		return child.onlyDouble(set); // if child has grandchildren, exception onlyDouble is thrown
	}

	public double nextDoubleFieldD(String relativeName,XmlNameSpace nameSpace,double defaultValue) {
		// ordered retrieval
		return nextDoubleFieldD(relativeName,nameSpace,defaultValue,AllDoubles.INSTANCE);
	}

	public double nextDoubleFieldD(String relativeName,XmlNameSpace nameSpace,
			double defaultValue,DoubleSet set) {
		// ordered retrieval
		TagNode child=nextChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyDouble(set); // if child has grandchildren, exception onlyDouble is thrown
		}
	}

	/**
	 * The cast is needed because null would also fit nextDoubleFieldN(String, DoubleSet).
	 */
	public Double nextDoubleFieldN(String simpleNodeName) {
		// ordered retrieval
		return nextDoubleFieldN(simpleNodeName,(XmlNameSpace)null);
	}

	public double nextDoubleFieldE(String simpleNodeName) {
		// ordered retrieval
		return nextDoubleFieldE(simpleNodeName,(XmlNameSpace)null);
	}

	public double nextDoubleFieldD(String simpleNodeName,double defaultValue) {
		// ordered retrieval
		return nextDoubleFieldD(simpleNodeName,null,defaultValue);
	}

	public Double nextDoubleFieldN(TagNodeId id) {
		// ordered retrieval
		return nextDoubleFieldN(id._relativeName,id._nameSpace);
	}

	public double nextDoubleFieldE(TagNodeId id) {
		// ordered retrieval
		return nextDoubleFieldE(id._relativeName,id._nameSpace);
	}

	public double nextDoubleFieldD(TagNodeId id,double defaultValue) {
		// ordered retrieval
		return nextDoubleFieldD(id._relativeName,id._nameSpace,defaultValue);
	}

	public Double nextDoubleFieldN(String simpleNodeName,DoubleSet set) {
		// ordered retrieval
		return nextDoubleFieldN(simpleNodeName,null,set);
	}

	public double nextDoubleFieldE(String simpleNodeName,DoubleSet set) {
		// ordered retrieval
		return nextDoubleFieldE(simpleNodeName,null,set);
	}

	public double nextDoubleFieldD(String simpleNodeName,double defaultValue,DoubleSet set) {
		// ordered retrieval
		return nextDoubleFieldD(simpleNodeName,null,defaultValue,set);
	}

	public Double nextDoubleFieldN(TagNodeId id,DoubleSet set) {
		// ordered retrieval
		return nextDoubleFieldN(id._relativeName,id._nameSpace,set);
	}

	public double nextDoubleFieldE(TagNodeId id,DoubleSet set) {
		// ordered retrieval
		return nextDoubleFieldE(id._relativeName,id._nameSpace,set);
	}

	public double nextDoubleFieldD(TagNodeId id,double defaultValue,DoubleSet set) {
		// ordered retrieval
		return nextDoubleFieldD(id._relativeName,id._nameSpace,defaultValue,set);
	}

	/**
	 * Enum readers take the enum's Class at run time and return Enum<?>, leaving the cast to the
	 * caller's concrete type.
	 */
	public Enum<?> nextEnumFieldN(String relativeName,XmlNameSpace nameSpace,Class<?> enumClass) {
		// ordered retrieval
		TagNode child=nextChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			// A non-enum class is rejected only once a matching child exists; an absent child
			// returns null without enumClass being examined.
			return child.onlyEnum(enumClass); // if child has grandchildren, exception onlyEnum is thrown
		}
	}

	/**
	 * Child presence and name are enforced first, then the class check, then the constant match.
	 */
	public Enum<?> nextEnumFieldE(String relativeName,XmlNameSpace nameSpace,Class<?> enumClass) {
		// ordered retrieval
		TagNode child=nextChildE(relativeName,nameSpace);
		return child.onlyEnum(enumClass); // if child has grandchildren, exception onlyEnum is thrown
	}

	/**
	 * The default is returned as given when the child is absent; it is not compared with
	 * enumClass.
	 */
	public Enum<?> nextEnumFieldD(String relativeName,XmlNameSpace nameSpace,
			Class<?> enumClass,Enum<?> defaultValue) {
		// ordered retrieval
		TagNode child=nextChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyEnum(enumClass); // if child has grandchildren, exception onlyEnum is thrown
		}
	}

	public Enum<?> nextEnumFieldN(String simpleNodeName,Class<?> enumClass) {
		// ordered retrieval
		return nextEnumFieldN(simpleNodeName,null,enumClass);
	}

	public Enum<?> nextEnumFieldE(String simpleNodeName,Class<?> enumClass) {
		// ordered retrieval
		return nextEnumFieldE(simpleNodeName,null,enumClass);
	}

	public Enum<?> nextEnumFieldD(String simpleNodeName,Class<?> enumClass,Enum<?> defaultValue) {
		// ordered retrieval
		return nextEnumFieldD(simpleNodeName,null,enumClass,defaultValue);
	}

	public Enum<?> nextEnumFieldN(TagNodeId id,Class<?> enumClass) {
		// ordered retrieval
		return nextEnumFieldN(id._relativeName,id._nameSpace,enumClass);
	}

	public Enum<?> nextEnumFieldE(TagNodeId id,Class<?> enumClass) {
		// ordered retrieval
		return nextEnumFieldE(id._relativeName,id._nameSpace,enumClass);
	}

	public Enum<?> nextEnumFieldD(TagNodeId id,Class<?> enumClass,Enum<?> defaultValue) {
		// ordered retrieval
		return nextEnumFieldD(id._relativeName,id._nameSpace,enumClass,defaultValue);
	}

	/**
	 * Ordered read that turns the child's text into an instance of stringMappedClass through its
	 * public String constructor; the result is an untyped Object.
	 */
	public Object nextStringMappedFieldN(String relativeName,XmlNameSpace nameSpace,Class<?> stringMappedClass) {
		// ordered retrieval
		TagNode child=nextChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyStringMapped(stringMappedClass);
			// if child has grandchildren, exception onlyStringMapped is thrown
		}
	}

	/**
	 * A missing or misnamed child throws before the class's constructor is looked up.
	 */
	public Object nextStringMappedFieldE(String relativeName,XmlNameSpace nameSpace,Class<?> stringMappedClass) {
		// ordered retrieval
		TagNode child=nextChildE(relativeName,nameSpace);
		return child.onlyStringMapped(stringMappedClass);
		// if child has grandchildren, exception onlyStringMapped is thrown
	}

	/**
	 * The default is returned only for an absent child and is not checked against
	 * stringMappedClass.
	 */
	public Object nextStringMappedFieldD(String relativeName,XmlNameSpace nameSpace,
			Class<?> stringMappedClass,Object defaultValue) {
		// ordered retrieval
		TagNode child=nextChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyStringMapped(stringMappedClass);
			// if child has grandchildren, exception onlyStringMapped is thrown
		}
	}

	public Object nextStringMappedFieldN(String simpleNodeName,Class<?> stringMappedClass) {
		// ordered retrieval
		return nextStringMappedFieldN(simpleNodeName,null,stringMappedClass);
	}

	public Object nextStringMappedFieldE(String simpleNodeName,Class<?> stringMappedClass) {
		// ordered retrieval
		return nextStringMappedFieldE(simpleNodeName,null,stringMappedClass);
	}

	public Object nextStringMappedFieldD(String simpleNodeName,Class<?> stringMappedClass,Object defaultValue) {
		// ordered retrieval
		return nextStringMappedFieldD(simpleNodeName,null,stringMappedClass,defaultValue);
	}

	public Object nextStringMappedFieldN(TagNodeId id,Class<?> stringMappedClass) {
		// ordered retrieval
		return nextStringMappedFieldN(id._relativeName,id._nameSpace,stringMappedClass);
	}

	public Object nextStringMappedFieldE(TagNodeId id,Class<?> stringMappedClass) {
		// ordered retrieval
		return nextStringMappedFieldE(id._relativeName,id._nameSpace,stringMappedClass);
	}

	public Object nextStringMappedFieldD(TagNodeId id,Class<?> stringMappedClass,Object defaultValue) {
		// ordered retrieval
		return nextStringMappedFieldD(id._relativeName,id._nameSpace,stringMappedClass,defaultValue);
	}

	/**
	 * Any-order form of the const check, using the same case-sensitive comparison as the ordered
	 * form.
	 */
	public String anyOrderConstFieldN(String relativeName,XmlNameSpace nameSpace,String expectedValue) {
		TagNode childNode=anyOrderChildN(relativeName,nameSpace);
		if (childNode == null) {
			return null;
		} else {
			return checkConstField(childNode,expectedValue);
		}
	}

	/**
	 * A missing child throws MissingNodeException; a present one must hold exactly expectedValue.
	 */
	public String anyOrderConstFieldE(String relativeName,XmlNameSpace nameSpace,String expectedValue) {
		TagNode childNode=anyOrderChildE(relativeName,nameSpace);
		return checkConstField(childNode,expectedValue);
	}

	/**
	 * An absent child returns expectedValue, so every path that does not throw gives a string
	 * equal to expectedValue.
	 */
	public String anyOrderConstFieldD(String relativeName,XmlNameSpace nameSpace,String expectedValue) {
		TagNode childNode=anyOrderChildN(relativeName,nameSpace);
		if (childNode == null) {
			return expectedValue;
		} else {
			return checkConstField(childNode,expectedValue);
		}
	}

	public String anyOrderConstFieldN(String simpleNodeName,String expectedValue) {
		return anyOrderConstFieldN(simpleNodeName,null,expectedValue);
	}

	public String anyOrderConstFieldE(String simpleNodeName,String expectedValue) {
		return anyOrderConstFieldE(simpleNodeName,null,expectedValue);
	}

	public String anyOrderConstFieldD(String simpleNodeName,String expectedValue) {
		return anyOrderConstFieldD(simpleNodeName,null,expectedValue);
	}

	public String anyOrderConstFieldN(TagNodeId id,String expectedValue) {
		return anyOrderConstFieldN(id._relativeName,id._nameSpace,expectedValue);
	}

	public String anyOrderConstFieldE(TagNodeId id,String expectedValue) {
		return anyOrderConstFieldE(id._relativeName,id._nameSpace,expectedValue);
	}

	public String anyOrderConstFieldD(TagNodeId id,String expectedValue) {
		return anyOrderConstFieldD(id._relativeName,id._nameSpace,expectedValue);
	}

	/**
	 * Unlike the ordered int readers, the any-order no-set forms call onlyInt() directly, so no
	 * set object is consulted at all.
	 */
	public Integer anyOrderIntFieldN(String relativeName,XmlNameSpace nameSpace) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyInt();
		}
	}

	/**
	 * The boxed return type still never yields null, because anyOrderChildE throws for an absent
	 * child.
	 */
	public Integer anyOrderIntFieldE(String relativeName,XmlNameSpace nameSpace) {
		TagNode child=anyOrderChildE(relativeName,nameSpace);
		return child.onlyInt();
	}

	/**
	 * Absent child gives the default; a present child must parse as an int.
	 */
	public int anyOrderIntFieldD(String relativeName,XmlNameSpace nameSpace,int defaultValue) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyInt();
		}
	}

	/**
	 * The cast is needed because null would also fit anyOrderIntFieldN(String, IntSet).
	 */
	public Integer anyOrderIntFieldN(String simpleNodeName) {
		return anyOrderIntFieldN(simpleNodeName,(XmlNameSpace)null);
	}

	public int anyOrderIntFieldE(String simpleNodeName) {
		return anyOrderIntFieldE(simpleNodeName,(XmlNameSpace)null);
	}

	public int anyOrderIntFieldD(String simpleNodeName,int defaultValue) {
		return anyOrderIntFieldD(simpleNodeName,(XmlNameSpace)null,defaultValue);
	}

	public Integer anyOrderIntFieldN(TagNodeId id) {
		return anyOrderIntFieldN(id._relativeName,id._nameSpace);
	}

	public int anyOrderIntFieldE(TagNodeId id) {
		return anyOrderIntFieldE(id._relativeName,id._nameSpace);
	}

	public int anyOrderIntFieldD(TagNodeId id,int defaultValue) {
		return anyOrderIntFieldD(id._relativeName,id._nameSpace,defaultValue);
	}

	/**
	 * Set-checked any-order int read; as in onlyInt(IntSet), parse errors come before the set
	 * test.
	 */
	public Integer anyOrderIntFieldN(String relativeName,XmlNameSpace nameSpace,IntSet set) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyInt(set);
		}
	}

	public Integer anyOrderIntFieldE(String relativeName,XmlNameSpace nameSpace,IntSet set) {
		TagNode child=anyOrderChildE(relativeName,nameSpace);
		return (child == null ? null:child.onlyInt(set));
	}

	/**
	 * The default bypasses the set check, matching the other D forms.
	 */
	public int anyOrderIntFieldD(String relativeName,XmlNameSpace nameSpace,int defaultValue,IntSet set) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyInt(set);
		}
	}

	public Integer anyOrderIntFieldN(String simpleNodeName,IntSet set) {
		return anyOrderIntFieldN(simpleNodeName,null,set);
	}

	public int anyOrderIntFieldE(String simpleNodeName,IntSet set) {
		return anyOrderIntFieldE(simpleNodeName,null,set);
	}

	public int anyOrderIntFieldD(String simpleNodeName,int defaultValue,IntSet set) {
		return anyOrderIntFieldD(simpleNodeName,null,defaultValue,set);
	}

	public Integer anyOrderIntFieldN(TagNodeId id,IntSet set) {
		return anyOrderIntFieldN(id._relativeName,id._nameSpace,set);
	}

	public int anyOrderIntFieldE(TagNodeId id,IntSet set) {
		return anyOrderIntFieldE(id._relativeName,id._nameSpace,set);
	}

	public int anyOrderIntFieldD(TagNodeId id,int defaultValue,IntSet set) {
		return anyOrderIntFieldD(id._relativeName,id._nameSpace,defaultValue,set);
	}

	/**
	 * The long, boolean, float and double any-order readers below repeat the int pattern with
	 * their own only* conversion.
	 */
	public Long anyOrderLongFieldN(String relativeName,XmlNameSpace nameSpace) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyLong();
		}
	}

	/**
	 * A missing child throws from anyOrderChildE before any parsing.
	 */
	public long anyOrderLongFieldE(String relativeName,XmlNameSpace nameSpace) {
		TagNode child=anyOrderChildE(relativeName,nameSpace);
		return child.onlyLong();
	}

	public long anyOrderLongFieldD(String relativeName,XmlNameSpace nameSpace,long defaultValue) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyLong();
		}
	}

	public Long anyOrderLongFieldN(String simpleNodeName) {
		return anyOrderLongFieldN(simpleNodeName,(XmlNameSpace)null);
	}

	public long anyOrderLongFieldE(String simpleNodeName) {
		return anyOrderLongFieldE(simpleNodeName,(XmlNameSpace)null);
	}

	public long anyOrderLongFieldD(String simpleNodeName,long defaultValue) {
		return anyOrderLongFieldD(simpleNodeName,(XmlNameSpace)null,defaultValue);
	}

	public Long anyOrderLongFieldN(TagNodeId id) {
		return anyOrderLongFieldN(id._relativeName,id._nameSpace);
	}

	public long anyOrderLongFieldE(TagNodeId id) {
		return anyOrderLongFieldE(id._relativeName,id._nameSpace);
	}

	public long anyOrderLongFieldD(TagNodeId id,long defaultValue) {
		return anyOrderLongFieldD(id._relativeName,id._nameSpace,defaultValue);
	}

	/**
	 * The set is tested on the parsed long after the child is found by name.
	 */
	public Long anyOrderLongFieldN(String relativeName,XmlNameSpace nameSpace,LongSet set) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyLong(set);
		}
	}

	public long anyOrderLongFieldE(String relativeName,XmlNameSpace nameSpace,LongSet set) {
		TagNode child=anyOrderChildE(relativeName,nameSpace);
		return child.onlyLong(set);
	}

	public long anyOrderLongFieldD(String relativeName,XmlNameSpace nameSpace,
			long defaultValue,LongSet set) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyLong(set);
		}
	}

	public Long anyOrderLongFieldN(String simpleNodeName,LongSet set) {
		return anyOrderLongFieldN(simpleNodeName,null,set);
	}

	public long anyOrderLongFieldE(String simpleNodeName,LongSet set) {
		return anyOrderLongFieldE(simpleNodeName,null,set);
	}

	public long anyOrderLongFieldD(String simpleNodeName,long defaultValue,LongSet set) {
		return anyOrderLongFieldD(simpleNodeName,null,defaultValue,set);
	}

	public Long anyOrderLongFieldN(TagNodeId id,LongSet set) {
		return anyOrderLongFieldN(id._relativeName,id._nameSpace,set);
	}

	public long anyOrderLongFieldE(TagNodeId id,LongSet set) {
		return anyOrderLongFieldE(id._relativeName,id._nameSpace,set);
	}

	public long anyOrderLongFieldD(TagNodeId id,long defaultValue,LongSet set) {
		return anyOrderLongFieldD(id._relativeName,id._nameSpace,defaultValue,set);
	}

	/**
	 * Booleans accept true or false in any letter case, and there is no set variant.
	 */
	public Boolean anyOrderBoolFieldN(String relativeName,XmlNameSpace nameSpace) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyBool();
		}
	}

	public boolean anyOrderBoolFieldE(String relativeName,XmlNameSpace nameSpace) {
		TagNode child=anyOrderChildE(relativeName,nameSpace);
		return child.onlyBool();
	}

	public boolean anyOrderBoolFieldD(String relativeName,XmlNameSpace nameSpace,boolean defaultValue) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyBool();
		}
	}

	public Boolean anyOrderBoolFieldN(String simpleNodeName) {
		return anyOrderBoolFieldN(simpleNodeName,(XmlNameSpace)null);
	}

	public boolean anyOrderBoolFieldE(String simpleNodeName) {
		return anyOrderBoolFieldE(simpleNodeName,(XmlNameSpace)null);
	}

	public boolean anyOrderBoolFieldD(String simpleNodeName,boolean defaultValue) {
		return anyOrderBoolFieldD(simpleNodeName,(XmlNameSpace)null,defaultValue);
	}

	public Boolean anyOrderBoolFieldN(TagNodeId id) {
		return anyOrderBoolFieldN(id._relativeName,id._nameSpace);
	}

	public boolean anyOrderBoolFieldE(TagNodeId id) {
		return anyOrderBoolFieldE(id._relativeName,id._nameSpace);
	}

	public boolean anyOrderBoolFieldD(TagNodeId id,boolean defaultValue) {
		return anyOrderBoolFieldD(id._relativeName,id._nameSpace,defaultValue);
	}

	/**
	 * Float text goes through onlyFloat, so "1e39" yields Infinity rather than an error.
	 */
	public Float anyOrderFloatFieldN(String relativeName,XmlNameSpace nameSpace) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyFloat();
		}
	}

	public float anyOrderFloatFieldE(String relativeName,XmlNameSpace nameSpace) {
		TagNode child=anyOrderChildE(relativeName,nameSpace);
		return child.onlyFloat();
	}

	public float anyOrderFloatFieldD(String relativeName,XmlNameSpace nameSpace,float defaultValue) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyFloat();
		}
	}

	public Float anyOrderFloatFieldN(String simpleNodeName) {
		return anyOrderFloatFieldN(simpleNodeName,(XmlNameSpace)null);
	}

	public float anyOrderFloatFieldE(String simpleNodeName) {
		return anyOrderFloatFieldE(simpleNodeName,(XmlNameSpace)null);
	}

	public float anyOrderFloatFieldD(String simpleNodeName,float defaultValue) {
		return anyOrderFloatFieldD(simpleNodeName,(XmlNameSpace)null,defaultValue);
	}

	public Float anyOrderFloatFieldN(TagNodeId id) {
		return anyOrderFloatFieldN(id._relativeName,id._nameSpace);
	}

	public float anyOrderFloatFieldE(TagNodeId id) {
		return anyOrderFloatFieldE(id._relativeName,id._nameSpace);
	}

	public float anyOrderFloatFieldD(TagNodeId id,float defaultValue) {
		return anyOrderFloatFieldD(id._relativeName,id._nameSpace,defaultValue);
	}

	/**
	 * Membership is tested on the parsed float, after whitespace trimming by Float.parseFloat.
	 */
	public Float anyOrderFloatFieldN(String relativeName,XmlNameSpace nameSpace,FloatSet set) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyFloat(set);
		}
	}

	public float anyOrderFloatFieldE(String relativeName,XmlNameSpace nameSpace,FloatSet set) {
		TagNode child=anyOrderChildE(relativeName,nameSpace);
		return child.onlyFloat(set);
	}

	public float anyOrderFloatFieldD(String relativeName,XmlNameSpace nameSpace,
			float defaultValue,FloatSet set) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyFloat(set);
		}
	}

	public Float anyOrderFloatFieldN(String simpleNodeName,FloatSet set) {
		return anyOrderFloatFieldN(simpleNodeName,null,set);
	}

	public float anyOrderFloatFieldE(String simpleNodeName,FloatSet set) {
		return anyOrderFloatFieldE(simpleNodeName,null,set);
	}

	public float anyOrderFloatFieldD(String simpleNodeName,float defaultValue,FloatSet set) {
		return anyOrderFloatFieldD(simpleNodeName,null,defaultValue,set);
	}

	public Float anyOrderFloatFieldN(TagNodeId id,FloatSet set) {
		return anyOrderFloatFieldN(id._relativeName,id._nameSpace,set);
	}

	public float anyOrderFloatFieldE(TagNodeId id,FloatSet set) {
		return anyOrderFloatFieldE(id._relativeName,id._nameSpace,set);
	}

	public float anyOrderFloatFieldD(TagNodeId id,float defaultValue,FloatSet set) {
		return anyOrderFloatFieldD(id._relativeName,id._nameSpace,defaultValue,set);
	}

	/**
	 * Double text goes through onlyDouble at double range.
	 */
	public Double anyOrderDoubleFieldN(String relativeName,XmlNameSpace nameSpace) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyDouble();
		}
	}

	public double anyOrderDoubleFieldE(String relativeName,XmlNameSpace nameSpace) {
		TagNode child=anyOrderChildE(relativeName,nameSpace);
		return child.onlyDouble();
	}

	public double anyOrderDoubleFieldD(String relativeName,XmlNameSpace nameSpace,double defaultValue) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyDouble();
		}
	}

	public Double anyOrderDoubleFieldN(String simpleNodeName) {
		return anyOrderDoubleFieldN(simpleNodeName,(XmlNameSpace)null);
	}

	public double anyOrderDoubleFieldE(String simpleNodeName) {
		return anyOrderDoubleFieldE(simpleNodeName,(XmlNameSpace)null);
	}

	public double anyOrderDoubleFieldD(String simpleNodeName,double defaultValue) {
		return anyOrderDoubleFieldD(simpleNodeName,(XmlNameSpace)null,defaultValue);
	}

	public Double anyOrderDoubleFieldN(TagNodeId id) {
		return anyOrderDoubleFieldN(id._relativeName,id._nameSpace);
	}

	public double anyOrderDoubleFieldE(TagNodeId id) {
		return anyOrderDoubleFieldE(id._relativeName,id._nameSpace);
	}

	public double anyOrderDoubleFieldD(TagNodeId id,double defaultValue) {
		return anyOrderDoubleFieldD(id._relativeName,id._nameSpace,defaultValue);
	}

	/**
	 * Parsed double first, then the set test, so "abc" reports a type mismatch, not a set miss.
	 */
	public Double anyOrderDoubleFieldN(String relativeName,XmlNameSpace nameSpace,DoubleSet set) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyDouble(set);
		}
	}

	public double anyOrderDoubleFieldE(String relativeName,XmlNameSpace nameSpace,DoubleSet set) {
		TagNode child=anyOrderChildE(relativeName,nameSpace);
		return child.onlyDouble(set);
	}

	public double anyOrderDoubleFieldD(String relativeName,XmlNameSpace nameSpace,
			double defaultValue,DoubleSet set) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyDouble(set);
		}
	}

	public Double anyOrderDoubleFieldN(String simpleNodeName,DoubleSet set) {
		return anyOrderDoubleFieldN(simpleNodeName,null,set);
	}

	public double anyOrderDoubleFieldE(String simpleNodeName,DoubleSet set) {
		return anyOrderDoubleFieldE(simpleNodeName,null,set);
	}

	public double anyOrderDoubleFieldD(String simpleNodeName,double defaultValue,DoubleSet set) {
		return anyOrderDoubleFieldD(simpleNodeName,null,defaultValue,set);
	}

	public Double anyOrderDoubleFieldN(TagNodeId id,DoubleSet set) {
		return anyOrderDoubleFieldN(id._relativeName,id._nameSpace,set);
	}

	public double anyOrderDoubleFieldE(TagNodeId id,DoubleSet set) {
		return anyOrderDoubleFieldE(id._relativeName,id._nameSpace,set);
	}

	public double anyOrderDoubleFieldD(TagNodeId id,double defaultValue,DoubleSet set) {
		return anyOrderDoubleFieldD(id._relativeName,id._nameSpace,defaultValue,set);
	}

	/**
	 * The enum class is checked inside onlyEnum after the child is found; without a matching child
	 * the class is never examined.
	 */
	public Enum<?> anyOrderEnumFieldN(String relativeName,XmlNameSpace nameSpace,Class<?> enumClass) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyEnum(enumClass);
		}
	}

	/**
	 * Missing child, non-enum class and unmatched text each raise their own exception, in that
	 * order.
	 */
	public Enum<?> anyOrderEnumFieldE(String relativeName,XmlNameSpace nameSpace,Class<?> enumClass) {
		TagNode child=anyOrderChildE(relativeName,nameSpace);
		return child.onlyEnum(enumClass);
	}

	public Enum<?> anyOrderEnumFieldD(String relativeName,XmlNameSpace nameSpace,
			Class<?> enumClass,Enum<?> defaultValue) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyEnum(enumClass);
		}
	}

	public Enum<?> anyOrderEnumFieldN(String simpleNodeName,Class<?> enumClass) {
		return anyOrderEnumFieldN(simpleNodeName,null,enumClass);
	}

	public Enum<?> anyOrderEnumFieldE(String simpleNodeName,Class<?> enumClass) {
		return anyOrderEnumFieldE(simpleNodeName,null,enumClass);
	}

	public Enum<?> anyOrderEnumFieldD(String simpleNodeName,Class<?> enumClass,Enum<?> defaultValue) {
		return anyOrderEnumFieldD(simpleNodeName,null,enumClass,defaultValue);
	}

	public Enum<?> anyOrderEnumFieldN(TagNodeId id,Class<?> enumClass) {
		return anyOrderEnumFieldN(id._relativeName,id._nameSpace,enumClass);
	}

	public Enum<?> anyOrderEnumFieldE(TagNodeId id,Class<?> enumClass) {
		return anyOrderEnumFieldE(id._relativeName,id._nameSpace,enumClass);
	}

	public Enum<?> anyOrderEnumFieldD(TagNodeId id,Class<?> enumClass,Enum<?> defaultValue) {
		return anyOrderEnumFieldD(id._relativeName,id._nameSpace,enumClass,defaultValue);
	}

	/**
	 * Same reflection path as nextStringMappedFieldN, with the child located by name instead of
	 * position.
	 */
	public Object anyOrderStringMappedFieldN(String relativeName,XmlNameSpace nameSpace,
			Class<?> stringMappedClass) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return null;
		} else {
			return child.onlyStringMapped(stringMappedClass);
		}
	}

	public Object anyOrderStringMappedFieldE(String relativeName,XmlNameSpace nameSpace,
			Class<?> stringMappedClass) {
		TagNode child=anyOrderChildE(relativeName,nameSpace);
		return child.onlyStringMapped(stringMappedClass);
	}

	public Object anyOrderStringMappedFieldD(String relativeName,XmlNameSpace nameSpace,
			Class<?> stringMappedClass,Object defaultValue) {
		TagNode child=anyOrderChildN(relativeName,nameSpace);
		if (child == null) {
			return defaultValue;
		} else {
			return child.onlyStringMapped(stringMappedClass);
		}
	}

	public Object anyOrderStringMappedFieldN(String simpleNodeName,Class<?> stringMappedClass) {
		return anyOrderStringMappedFieldN(simpleNodeName,null,stringMappedClass);
	}

	public Object anyOrderStringMappedFieldE(String simpleNodeName,Class<?> stringMappedClass) {
		return anyOrderStringMappedFieldE(simpleNodeName,null,stringMappedClass);
	}

	public Object anyOrderStringMappedFieldD(String simpleNodeName,Class<?> stringMappedClass,Object defaultValue) {
		return anyOrderStringMappedFieldD(simpleNodeName,null,stringMappedClass,defaultValue);
	}

	public Object anyOrderStringMappedFieldN(TagNodeId id,Class<?> stringMappedClass) {
		return anyOrderStringMappedFieldN(id._relativeName,id._nameSpace,stringMappedClass);
	}

	public Object anyOrderStringMappedFieldE(TagNodeId id,Class<?> stringMappedClass) {
		return anyOrderStringMappedFieldE(id._relativeName,id._nameSpace,stringMappedClass);
	}

	public Object anyOrderStringMappedFieldD(TagNodeId id,Class<?> stringMappedClass,Object defaultValue) {
		return anyOrderStringMappedFieldD(id._relativeName,id._nameSpace,stringMappedClass,defaultValue);
	}

	// attribute-related functions for primitive types

	/* Terminology:
	 *
	 * 'attributeXxxD':   read an attribute, if missing, return default value
	 * 'attributeXxxN':   read an attribute, if missing, return null
	 * 'attributeXxxE':   read an attribute, if missing, throw exception
	 *
	 * attribute types are
	 *
	 * -int
	 * -long
	 * -bool
	 * -float
	 * -double
	 * -enum
	 * -StringMapped
	 * -const           // value must equal a user-supplied string
	 *
	 * With Xxx varying over attribute types.
	 */

	public Integer attributeIntN(String attrLabel) {
		// An absent attribute gives null; a present one is parsed by extractIntFromAttrValue, so
		// "" or "abc" raise XmlAttributeDoesNotMatchTypeException.
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return null;
		} else {
			return extractIntFromAttrValue(attrLabel,valueS);
		}
	}

	/**
	 * The missing-attribute exception from attributeValueE comes before any parsing.
	 */
	public int attributeIntE(String attrLabel) {
		String valueS=attributeValueE(attrLabel);
		return extractIntFromAttrValue(attrLabel,valueS);
	}

	/**
	 * The default is returned only for a missing attribute; a present but malformed value still
	 * throws.
	 */
	public int attributeIntD(String attrLabel,int defaultValue) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return defaultValue;
		} else {
			return extractIntFromAttrValue(attrLabel,valueS);
		}
	}

	/**
	 * Set-checked int attribute; the set sees the parsed int, so "007" is tested as 7.
	 */
	public Integer attributeIntN(String attrLabel,IntSet set) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return null;
		} else {
			return extractIntFromAttrValue(attrLabel,valueS,set);
		}
	}

	/**
	 * Missing, malformed and out-of-set values each raise a distinct exception, checked in that
	 * order.
	 */
	public int attributeIntE(String attrLabel,IntSet set) {
		String valueS=attributeValueE(attrLabel);
		return extractIntFromAttrValue(attrLabel,valueS,set);
	}

	/**
	 * The default is not tested against set.
	 */
	public int attributeIntD(String attrLabel,int defaultValue,IntSet set) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return defaultValue;
		} else {
			return extractIntFromAttrValue(attrLabel,valueS,set);
		}
	}

	/**
	 * Long attribute readers follow the int ones over the long range: "2147483648" is accepted
	 * here although the int readers reject it.
	 */
	public Long attributeLongN(String attrLabel) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return null;
		} else {
			return extractLongFromAttrValue(attrLabel,valueS);
		}
	}

	/**
	 * A missing attribute throws before parsing; a malformed value throws from
	 * extractLongFromAttrValue.
	 */
	public long attributeLongE(String attrLabel) {
		String valueS=attributeValueE(attrLabel);
		return extractLongFromAttrValue(attrLabel,valueS);
	}

	public long attributeLongD(String attrLabel,long defaultValue) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return defaultValue;
		} else {
			return extractLongFromAttrValue(attrLabel,valueS);
		}
	}

	/**
	 * The set sees the parsed long value.
	 */
	public Long attributeLongN(String attrLabel,LongSet set) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return null;
		} else {
			return extractLongFromAttrValue(attrLabel,valueS,set);
		}
	}

	public long attributeLongE(String attrLabel,LongSet set) {
		String valueS=attributeValueE(attrLabel);
		return extractLongFromAttrValue(attrLabel,valueS,set);
	}

	public long attributeLongD(String attrLabel,long defaultValue,LongSet set) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return defaultValue;
		} else {
			return extractLongFromAttrValue(attrLabel,valueS,set);
		}
	}

	/**
	 * Boolean attributes have no set variant and accept only true or false in any letter case.
	 */
	public Boolean attributeBoolN(String attrLabel) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return null;
		} else {
			return extractBoolFromAttrValue(attrLabel,valueS);
		}
	}

	/**
	 * Missing attribute throws XmlMissingAttributeException; any other word throws a type
	 * mismatch.
	 */
	public boolean attributeBoolE(String attrLabel) {
		String valueS=attributeValueE(attrLabel);
		return extractBoolFromAttrValue(attrLabel,valueS);
	}

	public boolean attributeBoolD(String attrLabel,boolean defaultValue) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return defaultValue;
		} else {
			return extractBoolFromAttrValue(attrLabel,valueS);
		}
	}

	/**
	 * Float attribute values go through Float.parseFloat, so surrounding whitespace is tolerated
	 * here although the int and long readers reject it.
	 */
	public Float attributeFloatN(String attrLabel) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return null;
		} else {
			return extractFloatFromAttrValue(attrLabel,valueS);
		}
	}

	/**
	 * Missing attribute throws first; unparseable text then throws a type mismatch naming float.
	 */
	public float attributeFloatE(String attrLabel) {
		String valueS=attributeValueE(attrLabel);
		return extractFloatFromAttrValue(attrLabel,valueS);
	}

	public float attributeFloatD(String attrLabel,float defaultValue) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return defaultValue;
		} else {
			return extractFloatFromAttrValue(attrLabel,valueS);
		}
	}

	/**
	 * The set test applies to the parsed float, e.g. "2.50" is tested as 2.5.
	 */
	public Float attributeFloatN(String attrLabel,FloatSet set) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return null;
		} else {
			return extractFloatFromAttrValue(attrLabel,valueS,set);
		}
	}

	public float attributeFloatE(String attrLabel,FloatSet set) {
		String valueS=attributeValueE(attrLabel);
		return extractFloatFromAttrValue(attrLabel,valueS,set);
	}

	public float attributeFloatD(String attrLabel,float defaultValue,FloatSet set) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return defaultValue;
		} else {
			return extractFloatFromAttrValue(attrLabel,valueS,set);
		}
	}

	/**
	 * Double attribute readers mirror the float ones at double precision and range.
	 */
	public Double attributeDoubleN(String attrLabel) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return null;
		} else {
			return extractDoubleFromAttrValue(attrLabel,valueS);
		}
	}

	/**
	 * Missing attribute throws first; unparseable text then throws a type mismatch naming double.
	 */
	public double attributeDoubleE(String attrLabel) {
		String valueS=attributeValueE(attrLabel);
		return extractDoubleFromAttrValue(attrLabel,valueS);
	}

	public double attributeDoubleD(String attrLabel,double defaultValue) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return defaultValue;
		} else {
			return extractDoubleFromAttrValue(attrLabel,valueS);
		}
	}

	/**
	 * The set test applies to the parsed double.
	 */
	public Double attributeDoubleN(String attrLabel,DoubleSet set) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return null;
		} else {
			return extractDoubleFromAttrValue(attrLabel,valueS,set);
		}
	}

	public double attributeDoubleE(String attrLabel,DoubleSet set) {
		String valueS=attributeValueE(attrLabel);
		return extractDoubleFromAttrValue(attrLabel,valueS,set);
	}

	public double attributeDoubleD(String attrLabel,double defaultValue,DoubleSet set) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return defaultValue;
		} else {
			return extractDoubleFromAttrValue(attrLabel,valueS,set);
		}
	}

	/**
	 * Enum attribute conversion checks the class first and then looks for a constant whose
	 * toString equals the value exactly.
	 */
	public Enum<?> attributeEnumN(String attrLabel,Class<?> enumClass) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return null;
		} else {
			return extractEnumFromAttrValue(attrLabel,valueS,enumClass);
		}
	}

	/**
	 * A missing attribute throws before enumClass is examined.
	 */
	public Enum<?> attributeEnumE(String attrLabel,Class<?> enumClass) {
		String valueS=attributeValueE(attrLabel);
		return extractEnumFromAttrValue(attrLabel,valueS,enumClass);
	}

	public Enum<?> attributeEnumD(String attrLabel,Class<?> enumClass,Enum<?> defaultValue) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return defaultValue;
		} else {
			return extractEnumFromAttrValue(attrLabel,valueS,enumClass);
		}
	}

	/**
	 * Builds an object from the attribute value through the class's public String constructor.
	 */
	public Object attributeStringMappedN(String attrLabel,Class<?> stringMappedClass) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return null;
		} else {
			return extractStringMappedFromAttrValue(attrLabel,valueS,stringMappedClass);
		}
	}

	/**
	 * A missing attribute throws before the constructor is looked up.
	 */
	public Object attributeStringMappedE(String attrLabel,Class<?> stringMappedClass) {
		String valueS=attributeValueE(attrLabel);
		return extractStringMappedFromAttrValue(attrLabel,valueS,stringMappedClass);
	}

	public Object attributeStringMappedD(String attrLabel,Class<?> stringMappedClass,Object defaultValue) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return defaultValue;
		} else {
			return extractStringMappedFromAttrValue(attrLabel,valueS,stringMappedClass);
		}
	}

	/**
	 * Const attributes must equal expectedValue exactly; a present value that differs throws
	 * XmlAttributeDoesNotMatchTypeException.
	 */
	public String attributeConstN(String attrLabel,String expectedValue) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return null;
		} else {
			return checkConstAttribute(attrLabel,valueS,expectedValue);
		}
	}

	/**
	 * Both a missing attribute and a differing value throw, each with its own exception type.
	 */
	public String attributeConstE(String attrLabel,String expectedValue) {
		String valueS=attributeValueE(attrLabel);
		return checkConstAttribute(attrLabel,valueS,expectedValue);
	}

	/**
	 * A missing attribute yields expectedValue, so this form can only return expectedValue or
	 * throw.
	 */
	public String attributeConstD(String attrLabel,String expectedValue) {
		String valueS=attributeValueN(attrLabel);
		if (valueS == null) {
			return expectedValue;
		} else {
			return checkConstAttribute(attrLabel,valueS,expectedValue);
		}
	}

	/**
	 * Shared int parser for attributes; the broad catch maps every parse failure, e.g. "12x" or
	 * "99999999999", to the same type-mismatch exception.
	 */
	protected int extractIntFromAttrValue(String attrLabel,String value) {
		try {
			return Integer.parseInt(value);
		} catch (Exception e) {
			throw makeAttributeDoesNotMatchTypeException(attrLabel,value,"int");
		}
	}

	/**
	 * Parse first, then test membership; the message quotes the original text rather than the
	 * parsed int.
	 */
	protected int extractIntFromAttrValue(String attrLabel,String value,IntSet set) {
		int attrInt=extractIntFromAttrValue(attrLabel,value);
		if (!(set.isIn(attrInt))) {
			throw new XmlAttributeNotInSetException(_xmlContext,"Attribute "+attrLabel+" of "+this+
					" has int value "+value+" which is not in IntSet "+set);

		}
		return attrInt;
	}

	/**
	 * Same mapping as the int parser over the long range; "9223372036854775808" overflows and
	 * fails.
	 */
	protected long extractLongFromAttrValue(String attrLabel,String value) {
		try {
			return Long.parseLong(value);
		} catch (Exception e) {
			throw makeAttributeDoesNotMatchTypeException(attrLabel,value,"long");
		}
	}

	/**
	 * The message keeps the raw string, so "007" appears as written though 7 was tested.
	 */
	protected long extractLongFromAttrValue(String attrLabel,String value,LongSet set) {
		long attrLong=extractLongFromAttrValue(attrLabel,value);
		if (!(set.isIn(attrLong))) {
			throw new XmlAttributeNotInSetException(_xmlContext,"Attribute "+attrLabel+" of "+this+
					" has long value "+value+" which is not in LongSet "+set);

		}
		return attrLong;
	}

	/**
	 * Case-insensitive with no trimming: "TRUE" is accepted, " true" with a leading space is not.
	 */
	protected boolean extractBoolFromAttrValue(String attrLabel,String value) {
		if (value.equalsIgnoreCase("true")) { // allows "True" etc.
			return true;
		} else if (value.equalsIgnoreCase("false")) {
			return false;
		} else {
			throw makeAttributeDoesNotMatchTypeException(attrLabel,value,"boolean");
		}
	}

	protected float extractFloatFromAttrValue(String attrLabel,String value) {
		// Float.parseFloat also accepts a trailing type suffix, so "2.5f" and "2.5d" both parse to
		// 2.5.
		try {
			return Float.parseFloat(value);
		} catch (Exception e) {
			throw makeAttributeDoesNotMatchTypeException(attrLabel,value,"float");
		}
	}

	/**
	 * The message reports the raw string, so "2.50" appears as written even though 2.5 was tested.
	 */
	protected float extractFloatFromAttrValue(String attrLabel,String value,FloatSet set) {
		float attrFloat=extractFloatFromAttrValue(attrLabel,value);
		if (!(set.isIn(attrFloat))) {
			throw new XmlAttributeNotInSetException(_xmlContext,"Attribute "+attrLabel+" of "+this+
					" has float value "+value+" which is not in FloatSet "+set);

		}
		return attrFloat;
	}

	/**
	 * Double.parseDouble accepts the same forms as the float parser, with overflow such as "1e309"
	 * giving Infinity.
	 */
	protected double extractDoubleFromAttrValue(String attrLabel,String value) {
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			throw makeAttributeDoesNotMatchTypeException(attrLabel,value,"double");
		}
	}

	/**
	 * The set test uses the parsed double; the raw text is quoted in the message.
	 */
	protected double extractDoubleFromAttrValue(String attrLabel,String value,DoubleSet set) {
		double attrDouble=extractDoubleFromAttrValue(attrLabel,value);
		if (!(set.isIn(attrDouble))) {
			throw new XmlAttributeNotInSetException(_xmlContext,"Attribute "+attrLabel+" of "+this+
					" has double value "+value+" which is not in DoubleSet "+set);

		}
		return attrDouble;
	}

	/**
	 * Unlike onlyEnum, the lookup is delegated to stringToEnum, whose null result for an unknown
	 * name is turned into a type mismatch here.
	 */
	protected Enum<?> extractEnumFromAttrValue(String attrLabel,String value,Class<?> enumClass) {
		if (!(enumClass.isEnum())) {
			throw new SuppliedClassNotEnumException(_xmlContext,"Attempting to map value "+value+
					" of attribute "+attrLabel+" of "+this+" to enum but supplied class "+
					enumClass.getName()+" is not an Enum class");
		}
		// Reached only for a real enum class, so values() exists for stringToEnum to call.
		Enum<?> enumValue=stringToEnum(value,enumClass);
		if (enumValue == null) {
			throw makeAttributeDoesNotMatchTypeException(attrLabel,value,enumClass.getName());
		}
		return enumValue;
	}

	/**
	 * Attribute twin of onlyStringMapped: the same constructor lookup and exception mapping,
	 * except that a throwing constructor is reported as XmlAttributeDoesNotMatchTypeException with
	 * the attribute label.
	 */
	protected Object extractStringMappedFromAttrValue(String attrLabel,String value,Class<?> stringMappedClass) {
		Constructor<?> cons;
		try {
			// Only public constructors are found; a non-public String constructor ends in the
			// NoSuchMethodException branch.
			cons=stringMappedClass.getConstructor(String.class); // end-user's String constructor
		} catch (SecurityException e) {
			throw new SuppliedClassNotStringMappedException(_xmlContext,
					"Attempting to make string-mapped instance from value "+value+
					" of attribute "+attrLabel+" of "+this+
					" but the String constructor of supplied class "+stringMappedClass.getName()+
					" is not accessible, reflection exception is: "+e);
		} catch (NoSuchMethodException e) {
			throw new SuppliedClassNotStringMappedException(_xmlContext,
					"Attempting to make string-mapped instance from value "+value+
					" of attribute "+attrLabel+" of "+this+
					" but supplied class "+stringMappedClass.getName()+
					" has no String constructor or possibly an invisible constructor, reflection exception is: "+e);
		}
		// The value is already in hand, so unlike the element form no text is read between lookup
		// and construction.
		try {
			Object stringMappedInstance=cons.newInstance(value); // calls constructor, might throw
			return stringMappedInstance;
		} catch (InvocationTargetException e) {
			// getCause carries the constructor's own exception into the message.
			throw new XmlAttributeDoesNotMatchTypeException(_xmlContext,"Attribute "+attrLabel+" of "+this+" has value "+
					value+" which can not be converted to "+stringMappedClass.getName()+
					", constructor throws "+e.getCause());
		} catch (Exception e) {
			// remaining exceptions are converted to InternalBugException
			throw new InternalBugException(_xmlContext,e.toString());
		}
	}

	/**
	 * Exact, case-sensitive equality; on success the value, equal to expectedValue, is returned.
	 */
	protected String checkConstAttribute(String attrLabel,String value,String expectedValue) {
		if (!(value.equals(expectedValue))) {
			throw new XmlAttributeDoesNotMatchTypeException(_xmlContext,"Attribute "+attrLabel+" of "+this+" has value "+
					value+" which is not expected value "+expectedValue);
		}
		return value;
	}

	/**
	 * Returns rather than throws the exception, so callers write throw
	 * makeAttributeDoesNotMatchTypeException(...), which lets a method with a return type end that
	 * branch without a dummy return.
	 */
	protected XmlAttributeDoesNotMatchTypeException makeAttributeDoesNotMatchTypeException(String attrLabel,
			String value,String typeLabel) {
		return new XmlAttributeDoesNotMatchTypeException(_xmlContext,"Attribute "+attrLabel+" of "+this+
				" has value "+value+" which can not be converted to "+typeLabel);
	}

	/**
	 * Returns null when no constant's toString equals s; reflection failures, not unknown names,
	 * become InternalBugException.
	 */
	protected Enum<?> stringToEnum(String s,Class<?> enumClass) {
		try {
			// values() is looked up on each call, so nothing is cached between conversions.
			Method m=enumClass.getMethod("values");
			Object returnObj=m.invoke(null); // return is an array of values
			Enum<?>[] values=(Enum<?>[])returnObj;
			for (Enum<?> value:values) {
				String valueString=value.toString();
				if (valueString.equals(s)) { // toString() is the constant name unless the enum overrides it
					return value;
				}
			}
			// Null here is the not-found signal that extractEnumFromAttrValue turns into an
			// attribute type error.
			return null;
		} catch (Exception e) {
			// all exceptions are converted to InternalBugException
			throw new InternalBugException(_xmlContext,e.toString());
		}
	}
}
