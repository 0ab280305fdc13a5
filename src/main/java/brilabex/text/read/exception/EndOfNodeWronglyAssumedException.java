package brilabex.text.read.exception;

/**
 * Indicates that end tag for an XML node was wrongly assumed to be reached.
 * This is often because the read stream would have more attributes left to
 * read. 
 * @see brilabex.text.read.XmlExtractor
 */
public class EndOfNodeWronglyAssumedException extends NodeWhichException {

    /**
     * Catchable as a NodeWhichException, next to missing and wrong node cases.
     */
    public EndOfNodeWronglyAssumedException(String xmlContext,
                                            String messageCore) {
        super(xmlContext, messageCore);
    }
}
