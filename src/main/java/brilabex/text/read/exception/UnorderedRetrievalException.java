package brilabex.text.read.exception;

/**
 * Thrown when it is attempted to read items from a file in a different order
 * than it is placed.
 */
public class UnorderedRetrievalException
    extends IncorrectInvocationReadException {

    /**
     * The message becomes "xmlContext: messageCore".
     */
    public UnorderedRetrievalException(String xmlContext, String messageCore) {
        super(xmlContext, messageCore);
    }
}
