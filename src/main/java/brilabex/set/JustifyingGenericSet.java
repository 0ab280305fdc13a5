package brilabex.set;

/**
 * Adds a human-readable reason for rejection on top of plain membership.
 */
public interface JustifyingGenericSet<T> extends GenericSet<T> {
	/**
	 * null if the element is in the set
	 */
	String outReason( T string );
}
