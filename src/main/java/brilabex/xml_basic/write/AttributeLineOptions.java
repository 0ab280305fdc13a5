/*
 * Holds three immutable settings for when XML attributes are broken onto separate lines. It offers
 * three preset combinations, a readable text form, and a way to write itself out as an XML node of
 * simple child values.
 */
package brilabex.xml_basic.write;

/*
Class: AttributeLineOptions

Resposibilities as per supertype, plus responsibilities:

	encapsulates options determining how XML attributes
	are broken into lines.

Dependencies:

	standard Java
*/
public class AttributeLineOptions
{
	public final boolean _alwaysSplitRootTag;
	public final boolean _alwaysSplitXmlnsTag;
	public final int _attributeQtySplitThreshold;

	/**
	 * The two-argument constructor uses this threshold; Integer.MAX_VALUE is the largest int, so
	 * in practice no attribute count reaches it.
	 */
	public static final int NO_ATTRIBUTE_QTY_SPLIT_THRESHOLD =
		Integer.MAX_VALUE;

	public static final AttributeLineOptions DEFAULT =
		new AttributeLineOptions(false, true, 2);

	/**
	 * Built with the two-argument constructor, so this preset gets
	 * NO_ATTRIBUTE_QTY_SPLIT_THRESHOLD.
	 */
	public static final AttributeLineOptions NO_SPLIT =
		new AttributeLineOptions(false, false);

	public static final AttributeLineOptions SPLIT =
		new AttributeLineOptions(true, true, 1);

	public AttributeLineOptions(
		boolean alwaysSplitRootTag,
		boolean alwaysSplitXmlnsTag)
	{
		this(
			alwaysSplitRootTag,
			alwaysSplitXmlnsTag,
			NO_ATTRIBUTE_QTY_SPLIT_THRESHOLD);
	}

	public AttributeLineOptions(
		boolean alwaysSplitRootTag,
		boolean alwaysSplitXmlnsTag,
		int attributeQtySplitThreshold)
	{
		_alwaysSplitRootTag = alwaysSplitRootTag;
		_alwaysSplitXmlnsTag = alwaysSplitXmlnsTag;
		_attributeQtySplitThreshold = attributeQtySplitThreshold;
	}

	@Override
	public String toString()
	{
		return
			"{ alwaysSplitRootTag = " + _alwaysSplitRootTag +
			", alwaysSplitXmlnsTag = " + _alwaysSplitXmlnsTag +
			", attributeQtySplitThreshold = " +
				_attributeQtySplitThreshold + " }";
	}

	public void toXml(XmlSink xmlSink, String fieldName)
	{
		xmlSink.startNode(fieldName);
		// The type attribute records the runtime class name, so a subclass instance is written
		// with its own name.
		xmlSink.sinkAttribute("type", getClass().getName());

		xmlSink.sinkSimpleNode(
			"alwaysSplitRootTag", _alwaysSplitRootTag);
		xmlSink.sinkSimpleNode(
			"alwaysSplitXmlnsTag", _alwaysSplitXmlnsTag);
		xmlSink.sinkSimpleNode(
			"attributeQtySplitThreshold", _attributeQtySplitThreshold);

		xmlSink.closeNode();
	}
}
