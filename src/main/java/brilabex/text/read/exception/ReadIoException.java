/*
 * Concrete read exception for I/O failures. The three-argument form prefixes the input label as
 * "label: message" and keeps the given exception as the cause.
 */
package brilabex.text.read.exception;

/**
 * Thrown when an IOExeption occurs during reading. 
 */
public class ReadIoException extends PlausibleReadException {

    public ReadIoException(String message) {
        super(message);
    }

    public ReadIoException(String message, Exception cause) {
        super(message, cause);
    }

    public ReadIoException(String inputLabel,
                           String message,
                           Exception cause) {
        super(inputLabel, message, cause);
    }
}
