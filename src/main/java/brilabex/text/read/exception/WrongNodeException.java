package brilabex.text.read.exception;

/**
 * Indicates that instead of a registered XML node an
 * unexpected node was found in an XML data set. 
 * "Registered" means that it should be checked by a corresponding XmlNode
 * or MixedContent instance. "Unexpected" means not expected at that point in
 * the data stream.
 * @see brilabex.text.read.XmlNode
 * @see brilabex.text.read.MixedContent
 */
public class WrongNodeException extends NodeWhichException {

    /**
     * The message becomes "xmlContext: messageCore".
     */
    public WrongNodeException(String xmlContext, String messageCore) {
        super(xmlContext, messageCore);
    }
}
