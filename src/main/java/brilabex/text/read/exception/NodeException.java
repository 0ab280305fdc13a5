package brilabex.text.read.exception;

/**
 * Exception related to an XML node.
 * @see brilabex.text.read.XmlNode
 */
public abstract class NodeException extends SemanticException {

    /**
     * Abstract, so a concrete node exception subclass must be thrown.
     */
    public NodeException(String xmlContext, String messageCore) {
        super(xmlContext, messageCore);
    }

    /**
     * The message becomes "inputLabel, line N: message".
     */
    public NodeException(String inputLabel, int currentLine, String message) {
        super(inputLabel, currentLine, message);
    }
}
