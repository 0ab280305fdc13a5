package brilabex.text.read.exception;

/**
 * A problem enforced by a ReadOptions setting. 
 * @see brilabex.text.read.ReadOptions
 */
public abstract class ReadOptionsEnforcementException
    extends SemanticException {

    /**
     * The message becomes "xmlContext: message".
     */
    public ReadOptionsEnforcementException(String xmlContext, String message) {
        super(xmlContext, message);
    }
}
