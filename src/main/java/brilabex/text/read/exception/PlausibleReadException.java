package brilabex.text.read.exception;

/**
 * Read failure which is not a programming error, and should therefore
 * be caught by application error handlers rather than loggers of
 * runtime exceptions in general. 
 */
public abstract class PlausibleReadException extends ReadException {

    /**
     * Protected message-only constructor, so only subclasses can skip the context prefix.
     */
    protected PlausibleReadException(String message) {
        super(message);
    }

    public PlausibleReadException(String message, Throwable cause) {
        super(message, cause);
    }

    protected PlausibleReadException(String context, String messageCore) {
        super(context, messageCore);
    }

    public PlausibleReadException(String context, String messageCore,
                                  Throwable cause) {
        super(context, messageCore, cause);
    }

    /**
     * Passes through to ReadException, which builds "xmlContext, line N: msgAppending".
     */
    public PlausibleReadException(String xmlContext, int currentLine,
                                  String msgAppending) {
        super(xmlContext, currentLine, msgAppending);
    }
}
