package brilabex.text.read.exception;

/**
 * Indicates problem where an XML node's value cannot be converted to the supplied
 * Java type.
 * @see brilabex.text.read.XmlNode
 */
public class TypedNodeException extends NodeException {

    public TypedNodeException(String xmlContext, String messageCore) {
        super(xmlContext, messageCore);
    }

    /**
     * The message becomes "inputLabel, line N: message".
     */
    public TypedNodeException(String inputLabel,
                              int currentLine,
                              String message) {
        super(inputLabel, currentLine, message);
    }
}
