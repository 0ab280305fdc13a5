/*
 * Base for parsed XML nodes; each one keeps the input position it was read from.
 */
package brilabex.xml_basic.read;

import brilabex.text.read.ROTextPosition;

public abstract class SupportedNode {
	
	public final ROTextPosition _textPos;
	
	protected SupportedNode(ROTextPosition textPos) {
		_textPos = textPos;
	}

}
