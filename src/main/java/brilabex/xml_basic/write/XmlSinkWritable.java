package brilabex.xml_basic.write;

import brilabex.misc.ArrayMaker;
import brilabex.xml_basic.rw.TagNodeId;
import brilabex.xml_basic.rw.XmlNameSpace;

public interface XmlSinkWritable
{
	//gets a TagNodeId identifying the XML node that
	//an object of this class is designed to be
	//translated to
	public TagNodeId naturalTagNodeId();

	//writes this object into an XmlSink
	public void mostToXml(
		XmlSink xmlSink,
		String nodeName,
		XmlNameSpace nameSpace);

	/**
	 * Lets generic code allocate typed XmlSinkWritable arrays, which generic array creation cannot
	 * do directly.
	 */
	static ArrayMaker<XmlSinkWritable> ARRAY_MAKER =
		new ArrayMaker<XmlSinkWritable>()
	{
		@Override
		public XmlSinkWritable[] newArray(int size)
		{
			return new XmlSinkWritable[size];
		}
	}; 
}
