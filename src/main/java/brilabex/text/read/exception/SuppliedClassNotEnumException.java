package brilabex.text.read.exception;

/**
 * Thrown if a stated enum class had no enum constants.
 * @see brilabex.text.read.TextLineReader
 * @see brilabex.text.read.XmlExtractor
 */
public class SuppliedClassNotEnumException
    extends IncorrectSuppliedClassException {

    /**
     * The message is used unchanged, with no context prefix.
     */
    public SuppliedClassNotEnumException(String message) {
        super(message);
    }

    public SuppliedClassNotEnumException(String xmlContext,
                                         String messageCore) {
        super(xmlContext, messageCore);
    }
}
