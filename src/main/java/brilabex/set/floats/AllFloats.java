/*
 * Set that admits every float, NaN and infinities included, through the shared INSTANCE.
 */
package brilabex.set.floats;

public class AllFloats implements FloatSet {

	/**
	 * Shared instance
	 */
	public static final AllFloats INSTANCE = new AllFloats(); 
	
	@Override
	public boolean isIn( final float f ) {
		return true;
	}

	@Override
	public String toString() {
		return "all";
	}

}
