/*
 * Unchecked exception that date code throws when integers or strings don't form a valid object.
 */
package brilabex.text.type.factory;

public class StringObjectCreationException extends RuntimeException {
    public StringObjectCreationException(String message) {
        super(message);
    }

    public StringObjectCreationException(String message, Throwable cause) {
        super(message, cause);
    }
}
