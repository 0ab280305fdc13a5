/*
 * Set that admits every double, NaN and infinities included, through one shared INSTANCE.
 */
package brilabex.set.doubles;

public class AllDoubles implements DoubleSet {
	public static final AllDoubles INSTANCE = new AllDoubles(); 

	@Override
	public boolean isIn( final double d ) {
		return true;
	}

	@Override
	public String toString() {
		return "all";
	}
}
