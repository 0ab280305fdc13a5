package brilabex.text.read.exception;

/**
 * Indicates that a valid node value was found, but not in the set of valid values.
 */
public class NodeValueNotInSetException extends NodeValueException {

    /**
     * The message becomes "xmlContext: messageCore".
     */
    public NodeValueNotInSetException(String xmlContext, String messageCore) {
        super(xmlContext, messageCore);
    }

    /**
     * The message becomes "inputLabel, line N: message".
     */
    public NodeValueNotInSetException(String inputLabel,
                                      int currentLine,
                                      String message) {
        super(inputLabel, currentLine, message);
    }
}
