/*
 * Concrete content exception for semantic parsing problems, and the parent of the node and
 * read-options exceptions. Its constructors only forward to ContentException.
 */
package brilabex.text.read.exception;

/**
 * A semantic text parsing problem.
 */
public class SemanticException extends ContentException {

    public SemanticException(String message) {
        super(message);
    }

    public SemanticException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Gives a message of the form "label, line N: message".
     */
    public SemanticException(String inputLabel, int currentLine,
                             String message) {
        super(inputLabel, currentLine, message);
    }

    public SemanticException(String xmlContext, String messageCore) {
        super(xmlContext, messageCore);
    }
}
