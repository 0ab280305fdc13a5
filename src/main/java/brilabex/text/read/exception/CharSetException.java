package brilabex.text.read.exception;

/**
 * Thrown when a forbidden character set, or set of characters is encountered,
 * mainly as enforced by ReadOptions.
 * @see brilabex.text.read.ReadOptions
 * @see brilabex.text.read.TextLineReader
 * @see brilabex.text.read.XmlExtractor
 */
public class CharSetException extends ReadOptionsEnforcementException {

    /**
     * The message becomes "xmlContext: messageCore".
     */
    public CharSetException(String xmlContext, String messageCore) {
        super(xmlContext, messageCore);
    }
}
