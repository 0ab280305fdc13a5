/*
 * Closed interval of floats with both ends in, which toString prints as "min to max".
 */
package brilabex.set.floats;

public class FloatRange implements FloatSet {
	public final float _min;
	public final float _max;

	public FloatRange( final float min , final float max ) {
		_min = min;
		_max = max;
	}

	@Override
	public boolean isIn( final float f ) {
		// NaN compares false, so it is never in, and an inverted range holds nothing.
		if( f >= _min && f <= _max )
			return true;
		return false;
	}

	@Override
	public String toString() {
		return _min + " to " + _max;
	}
}
