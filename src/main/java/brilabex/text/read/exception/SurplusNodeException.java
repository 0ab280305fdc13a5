package brilabex.text.read.exception;

/**
 * Indicates that an unexpected registered XML node was found in a data set.
 * "Registered" means that it should be checked by a corresponding XmlNode
 * instance. "Unexpected" means not expected at that point in the data
 * stream.
 * @see brilabex.text.read.XmlNode
 */
public class SurplusNodeException extends NodeWhichException {

    /**
     * The message becomes "xmlContext: messageCore".
     */
    public SurplusNodeException(String xmlContext, String messageCore) {
        super(xmlContext, messageCore);
    }
}
