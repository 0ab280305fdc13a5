/*
 * Reads Date2 values from the sole text of child XML nodes by passing that text to the
 * year-month-day hyphen-separated date parser.
 */
package brilabex.xml_basic.types.date;

import brilabex.text.type.factory.date.Date2;
import brilabex.text.type.factory.date.YmdHyphenPaddedDateFactory;
import brilabex.xml_basic.types.StringObjectXmlFactory;

/*
Class: YmdHyphenPaddedDateXmlFactory

Responsibilities and dependencies as per superclass.

Dependencies:

	standard Java
*/
public class YmdHyphenPaddedDateXmlFactory
	extends StringObjectXmlFactory<Date2>
{
	/**
	 * Shared instance for callers that need no separate factory object.
	 */
	public static final YmdHyphenPaddedDateXmlFactory INSTANCE =
		new YmdHyphenPaddedDateXmlFactory();

	public YmdHyphenPaddedDateXmlFactory()
	{
		super(YmdHyphenPaddedDateFactory.INSTANCE);
	}
}
