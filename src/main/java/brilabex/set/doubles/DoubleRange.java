/*
 * Closed interval of doubles from _min to _max, where both ends are in.
 */
package brilabex.set.doubles;

public class DoubleRange implements DoubleSet {
	public final double _min;
	public final double _max;

	public DoubleRange( final double min , final double max ) {
		_min = min;
		_max = max;
	}

	@Override
	public boolean isIn( final double d ) {
		// NaN fails both comparisons, so it is never in, and if _min exceeds _max no value is in.
		if( d >= _min && d <= _max )
			return true;
		return false;
	}

	@Override
	public String toString() {
		return _min + " to " + _max;
	}
}
