/*
 * Unchecked exception for a read object used wrongly. Each constructor passes straight to
 * PlausibleReadException.
 */
package brilabex.text.read.exception;

/**
 * Thrown when a read object is wrongly used.
 */
public class IncorrectInvocationReadException
    extends PlausibleReadException {

    /**
     * Yields the message "context: messageCore", joined in ReadException.
     */
    public IncorrectInvocationReadException(String xmlContext,
                                            String messageCore) {
        super(xmlContext, messageCore);
    }

    public IncorrectInvocationReadException(String message) {
        super(message);
    }

    public IncorrectInvocationReadException(String message,
                                            Throwable cause) {
        super(message, cause);
    }
}
