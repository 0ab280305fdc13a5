package brilabex.text.read.exception;

/**
 * Thrown when this class runs into a problem that should be impossible.
 */
public class InternalBugException extends ReadException {

    /**
     * Extends ReadException directly and not PlausibleReadException, so application read error
     * handlers do not catch it.
     */
    public InternalBugException(String message) {
        super(message);
    }

    public InternalBugException(String context, String messageCore) {
        super(context, messageCore);
    }
}
