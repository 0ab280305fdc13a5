package brilabex.set.floats;

/**
 * Float counterpart of DoubleSet; the parameter name is kept as is.
 */
public interface FloatSet {
	boolean isIn( float aDouble );
}
