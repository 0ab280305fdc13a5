package brilabex.text.read.exception;

/**
 * An XML (or other type of text file) syntax error.
 */
public class SyntaxException extends ContentException {

    public SyntaxException(String message) {
        super(message);
    }

    public SyntaxException(String xmlContext, String messageCore) {
        super(xmlContext, messageCore);
    }

    /**
     * The message becomes "xmlContext, line N: msgAppending".
     */
    public SyntaxException(String xmlContext, int currentLine,
                           String msgAppending) {
        super(xmlContext, currentLine, msgAppending);
    }
}
