/*
 * Holds a run of character data read from XML with its input position, and tells whether it holds
 * anything but whitespace.
 */
package brilabex.xml_basic.read;

import brilabex.text.read.ROTextPosition;

public class TextNode extends SupportedNode {

	public final String _text;

	public TextNode(ROTextPosition textPos, String text) {
		super(textPos);
		_text = text;
	}
	
	/**
	 * Stops at the first non-whitespace char and returns true; an empty string returns false.
	 */
	public boolean hasNonWhiteSpace() {
		for (int i = 0, sLength = _text.length(); i < sLength; i++) {
			char ch = _text.charAt(i);
			if (!Character.isWhitespace(ch)) {
				return true;
			}
		}
		return false;
	}

}
