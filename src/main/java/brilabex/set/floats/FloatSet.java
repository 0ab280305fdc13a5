package brilabex.set.floats;

/**
 * Float counterpart of DoubleSet.
 */
public interface FloatSet {
	boolean isIn( float aFloat );
}
