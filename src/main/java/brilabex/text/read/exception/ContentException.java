/*
 * Abstract unchecked base for problems found inside the read input. Every constructor only
 * forwards to PlausibleReadException, which hands on to ReadException, where the context prefix is
 * formatted.
 */
package brilabex.text.read.exception;

/**
 * Any kind of problem within the read file/input stream.
 */
public abstract class ContentException extends PlausibleReadException {

    protected ContentException(String message) {
        super(message);
    }

    public ContentException(String message, Throwable cause) {
        super(message, cause);
    }

    protected ContentException(String context, String messageCore) {
        super(context, messageCore);
    }

    public ContentException(String context, String messageCore,
                            Throwable cause) {
        super(context, messageCore, cause);
    }

    public ContentException(String xmlContext, int currentLine,
                            String msgAppending) {
        super(xmlContext, currentLine, msgAppending);
    }
}
