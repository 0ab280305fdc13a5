/*
 * Tests whether a double belongs to the set, as the range and all-doubles sets do.
 */
package brilabex.set.doubles;

public interface DoubleSet {
	boolean isIn( double aDouble );

}
