/*
 * Tests whether one element of type T belongs to the set.
 */
package brilabex.set;

public interface GenericSet<T> {
	boolean isIn( final T element );
}
