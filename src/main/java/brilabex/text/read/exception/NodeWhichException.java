package brilabex.text.read.exception;

/**
 * Indicates that instead of an expected node a different one was found in an
 * XML data set.
 */
public class NodeWhichException extends NodeException {

    /**
     * The message becomes "xmlContext: messageCore".
     */
    public NodeWhichException(String xmlContext, String messageCore) {
        super(xmlContext, messageCore);
    }

    public NodeWhichException(String inputLabel, int currentLine, String message) {
        super(inputLabel, currentLine, message);
    }
}
