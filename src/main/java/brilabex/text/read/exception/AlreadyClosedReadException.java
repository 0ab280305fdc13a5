package brilabex.text.read.exception;

/**
 * Thrown when a close method is called on an already closed read object
 * @see brilabex.text.read.TextLineReader
 * @see brilabex.text.read.XmlExtractor
 * @see brilabex.text.read.XmlNode
 */
public class AlreadyClosedReadException extends IncorrectInvocationReadException {

    /**
     * Joins the two parts as "xmlContext: messageCore" through ReadException.
     */
    public AlreadyClosedReadException(String xmlContext, String messageCore) {
        super(xmlContext, messageCore);
    }

    /**
     * The message is used unchanged, with no context prefix.
     */
    public AlreadyClosedReadException(String message) {
        super(message);
    }
}
