/*
 * A namespace prefix and name paired with the int level given by whoever creates it.
 */
package brilabex.xml_basic.read;

import brilabex.xml_basic.rw.XmlNameSpace;

public class XmlNameSpaceAtLevel extends XmlNameSpace {

	public final int _level;
	
	public XmlNameSpaceAtLevel(String prefix, String name, int level) {
		super(prefix, name);
		_level = level;
	}
	
}
