package brilabex.text.read.exception;

/**
 * Indicates that an XML node was repeated where it should have occurred no
 * more than once.
 * @see brilabex.text.read.XmlExtractor
 * @see brilabex.text.read.XmlNode
 */
public class DuplicateNodeException extends SurplusNodeException {

    /**
     * A special case of SurplusNodeException, so handlers for surplus nodes also catch duplicates.
     */
    public DuplicateNodeException(String xmlContext, String messageCore) {
        super(xmlContext, messageCore);
    }
}
