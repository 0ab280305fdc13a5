/*
 * Root of the read exceptions, unchecked because it extends RuntimeException. The two-part and
 * three-part constructors join their pieces into one message, then delegate to the plain
 * RuntimeException forms.
 */
package brilabex.text.read.exception;

/**
 * Exception occurring from parsing a text file or reading an input stream.
 */
public abstract class ReadException extends RuntimeException {

    protected ReadException(String message) {
        super(message);
    }

    protected ReadException(String message, Throwable cause) {
        super(message, cause);
    }

    protected ReadException(String context, String message, Throwable cause) {
        this(context + ": " + message, cause);
    }

    protected ReadException(String context, String messageCore) {
        this(context + ": " + messageCore);
    }

    protected ReadException(String inputLabel, int currentLine,
                            String message) {
        this(inputLabel + ", line " + currentLine + ": " + message);
    }
}
