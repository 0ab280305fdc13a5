package brilabex.text.read.exception;

/**
 * Thrown when a supplied class was expected to be a StringMapped
 * implementation but is found not to be.
 * @see brilabex.gen.StringMapped
 */
public class SuppliedClassNotStringMappedException
    extends IncorrectSuppliedClassException {

    public SuppliedClassNotStringMappedException(String message) {
        super(message);
    }

    /**
     * The message becomes "xmlContext: messageCore".
     */
    public SuppliedClassNotStringMappedException(String xmlContext,
                                                 String messageCore) {
        super(xmlContext, messageCore);
    }
}
