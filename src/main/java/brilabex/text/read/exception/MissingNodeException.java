package brilabex.text.read.exception;

/**
 * Indicates that a required XML node is missing.
 * @see brilabex.text.read.XmlExtractor
 * @see brilabex.text.read.XmlNode
 */
public class MissingNodeException extends NodeWhichException {

    /**
     * The message becomes "xmlContext: messageCore".
     */
    public MissingNodeException(String xmlContext, String messageCore) {
        super(xmlContext, messageCore);
    }
}
