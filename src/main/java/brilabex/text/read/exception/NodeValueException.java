package brilabex.text.read.exception;

/**
 * A problem with the value of an XML node.
 */
public class NodeValueException extends NodeException {

    /**
     * The message becomes "xmlContext: messageCore".
     */
    public NodeValueException(String xmlContext, String messageCore) {
        super(xmlContext, messageCore);
    }

    public NodeValueException(String inputLabel, int currentLine,
                              String message) {
        super(inputLabel, currentLine, message);
    }
}
