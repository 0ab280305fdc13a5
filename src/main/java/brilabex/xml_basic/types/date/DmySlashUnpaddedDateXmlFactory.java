/*
 * Reads Date2 values from the sole text of child XML nodes by passing that text to the
 * day/month/year slash-separated date parser.
 */
package brilabex.xml_basic.types.date;

import brilabex.text.type.factory.date.Date2;
import brilabex.text.type.factory.date.DmySlashUnpaddedDateFactory;
import brilabex.xml_basic.types.StringObjectXmlFactory;

/*
Class: DmySlashUnpaddedDateXmlFactory

Responsibilities and dependencies as per superclass.

Dependencies:

	standard Java
*/
public class DmySlashUnpaddedDateXmlFactory
	extends StringObjectXmlFactory<Date2>
{
	/**
	 * Shared instance for callers that need no separate factory object.
	 */
	public static final DmySlashUnpaddedDateXmlFactory INSTANCE =
		new DmySlashUnpaddedDateXmlFactory();

	public DmySlashUnpaddedDateXmlFactory()
	{
		super(DmySlashUnpaddedDateFactory.INSTANCE);
	}
}
