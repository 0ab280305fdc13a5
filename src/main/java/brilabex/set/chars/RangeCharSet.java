package brilabex.set.chars;

public class RangeCharSet extends CharSet {

	/**
	 * character range from min to max, both inclusive
	 */
	 public final char _min;

	/**
	 * No check that min <= max; if min > max, the set is empty.
	 */
	public RangeCharSet( final char min, final char max, final String label ) {
		super( max , label );
		_min = min;
	}

	@Override
	public boolean isIn( final char ch ) {
		if( _min <= ch && ch <= _max )
			return true;
		return false;
	}
}
