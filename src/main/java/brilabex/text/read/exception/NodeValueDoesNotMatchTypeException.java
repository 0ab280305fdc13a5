package brilabex.text.read.exception;

/**
 * Indicates that a node value found that should be valid to the supplied Java
 * type (most important to primitive types) but isn't. 
 */
public class NodeValueDoesNotMatchTypeException extends NodeValueException {

    /**
     * The message becomes "xmlContext: messageCore".
     */
    public NodeValueDoesNotMatchTypeException(String xmlContext,
                                              String messageCore) {
        super(xmlContext, messageCore);
    }

    /**
     * For example, inputLabel "a.xml", line 3 and message "x" give "a.xml, line 3: x".
     */
    public NodeValueDoesNotMatchTypeException(String inputLabel,
                                              int currentLine,
                                              String message) {
        super(inputLabel, currentLine, message);
    }
}
