/*
 * Wraps XML text in a pre element through an XmlSink for display in HTML, and can print the result
 * to standard output.
 */
package brilabex.xml_basic.rw;

import brilabex.text.write.LineEndOption;
import brilabex.xml_basic.write.XmlSink;
import brilabex.xml_basic.write.XmlWriteOptions;

public class MiscXmlFunctions
{   public static String prepareXmlForHtml(String xmlString)
    {   XmlSink xs=new XmlSink(XmlWriteOptions.DONT_ESCAPE_SPACE);
        // The system line ending comes first, so the XML starts on its own line inside the
        // element.
        xs.sinkSimpleNode
        (   "pre"
            ,LineEndOption.SYSTEM_PROPERTY._lineEndStr+xmlString
        );
        
        return xs.toString();
    }
    
    public static void showXmlForHtml(String xmlString)
    {   System.out.println(prepareXmlForHtml(xmlString));
    }
}
