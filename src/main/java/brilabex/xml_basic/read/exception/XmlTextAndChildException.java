/*
 * Reports an element holding both non-whitespace text and a child element when the read options
 * forbid it. Overloads are chosen by the static type of the last argument. With a TagNode child,
 * the bare position is the text's. With a TextNode, the bare position is the child's. In both
 * cases the node argument's own _textPos supplies the other position.
 */
package brilabex.xml_basic.read.exception;

import brilabex.text.read.ROTextPosition;
import brilabex.text.read.exception.ReadOptionsEnforcementException;
import brilabex.xml_basic.read.TagNode;
import brilabex.xml_basic.read.TextNode;

public class XmlTextAndChildException extends ReadOptionsEnforcementException {
	
	public XmlTextAndChildException(String context, TagNode containingTagNode, ROTextPosition textPos, TagNode childNode) {
		super(context, makeMessageCore(containingTagNode, textPos, childNode));
	}
	
	public XmlTextAndChildException(String context, TagNode containingTagNode, ROTextPosition childPos, TextNode textNode) {
		super(context, makeMessageCore(containingTagNode, childPos, textNode));
	}
	
	private static String makeMessageCore(TagNode containingTagNode, ROTextPosition textPos, TagNode childNode) {
		return containingTagNode + " contains both direct non-whitespace text at " + textPos + " and child node at " +
		 childNode._textPos + " in contravention of the read options";
	}
	
	/**
	 * Same wording as the overload above, but with the child named first and the text's position
	 * taken from the TextNode.
	 */
	private static String makeMessageCore(TagNode containingTagNode, ROTextPosition childPos, TextNode textNode) {
		return containingTagNode + " contains both child node at " + childPos + " and direct non-whitespace text at " +
		 textNode._textPos + " in contravention of the read options";
	}

}
