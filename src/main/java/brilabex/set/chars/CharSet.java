package brilabex.set.chars;

import brilabex.misc.CharUtil;
import brilabex.set.strings.JustifyingStringSet;

/**
 * A set of chars (char = unsigned 16-bit) bounded above by _max.
 */
public abstract class CharSet implements JustifyingStringSet {
	/**
	 * highest char value of the set, inclusive
	 */
	public final char _max;
	public final int _bitQty;
	/**
	 * returned by toString()
	 */
	public final String _label;

	public CharSet( final char max, final String label ) {
		_max = max;
		_label = label;
		// Counts bits by doubling: max 0x7f gives 7, max 0xff gives 8, max 0 or 1 gives 1.
		// number of bits needed to hold max
		int qty = 1;
		int raisedTo = 2;
		// raisedTo stays within int range, since max is at most 0xffff and the loop ends once
		// raisedTo reaches 0x10000.
		while( raisedTo <= max ) {
			qty++;
			raisedTo *= 2;
		}
		_bitQty = qty;
	}

	/**
	 * @param qty Number of bits
	 */
	public CharSet( final int qty , final String label ) {
		// Only 1 to 16 bits fit a char; anything else is rejected before a field is set.
		if( qty > 16 ) {
			throw new RuntimeException( "Attempt to create CharSet for " + qty
					+ " characters, character can only be up to 16 bits" );
		}
		if( qty < 1 ) {
			throw new RuntimeException( "Attempt to create CharSet for " + qty
					+ " characters, characters must have at least one bit" );
		}
		_bitQty = qty;
		_label = label;
		// All values up to the top bit are allowed: qty 7 gives max 0x7f.
		_max = (char)( ( 1 << qty ) - 1 );
	}

	public abstract boolean isIn( char ch );

	@Override
	public boolean isIn( final String s ) {
		final int sLength = s.length();
		for( int i = 0 ; i < sLength ; i++ ) {
			final char ch = s.charAt( i );
			if( ! isIn( ch ) )
				return false;
		}
		return true;
	}

	@Override
	public String outReason( final String s ) {
		final int sLength = s.length();
		for( int i = 0 ; i < sLength ; i++ ) {
			final char ch = s.charAt( i );
			if( ! isIn( ch ) ) {
				// The position in the message is 1-based, unlike firstOutCharPosition.
				return "has character " + CharUtil.unicodeCharToStringForMessage( ch ) + " in position "
						+ ( i + 1 ) + " which is not in " + this;
			}
		}
		return null;
	}

	/**
	 * @param s string with a char not in this set
	 * @return position of char not in this set
	 */
	public int firstOutCharPosition( final String s ) {
		final int sLength = s.length();
		for( int i = 0 ; i < sLength ; i++ ) {
			final char ch = s.charAt( i );
			if( ! isIn( ch ) ) {
				return i;
			}
		}
		throw new RuntimeException( "Called firstOutCharPosition even though all chars are in" );
	}

	@Override
	public String toString() {
		return _label;
	}
}
