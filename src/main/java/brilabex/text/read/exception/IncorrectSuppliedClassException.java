package brilabex.text.read.exception;

/**
 * Thrown when a class supplied to a read method or read output to a write method
 * confuse for some reason, usually intermixing of supplied classes, e.g.
 * supplying the class of an enum type when another is expected.
 * @see brilabex.text.read.TextLineReader
 * @see brilabex.text.read.XmlExtractor
 */
public abstract class IncorrectSuppliedClassException 
    extends IncorrectInvocationReadException {

    /**
     * The class is abstract, so callers must throw one of its concrete subclasses.
     */
    public IncorrectSuppliedClassException(String xmlContext,
            String messageCore) {
        super(xmlContext, messageCore);
    }

    /**
     * The message is used unchanged, with no context prefix.
     */
    public IncorrectSuppliedClassException(String message) {
        super(message);
    }
}
