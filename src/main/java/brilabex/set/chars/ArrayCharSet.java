/*
 * Char set made of an explicitly listed array, where membership is checked by a linear scan.
 */
package brilabex.set.chars;

/**
 * Set composed of explicitly given chars.
 */
public class ArrayCharSet extends CharSet {
	private final char[] _chars;

	public ArrayCharSet( final char[] chars , final String label ) {
		super( max( chars ) , label );
		_chars = chars;
	}

	/**
	 * Takes the highest listed char as the bound handed to CharSet, so an empty array gives 0.
	 */
	private static char max( final char[] chars ) {
		char max = 0;
		for( final char c : chars ) {
			if( c > max )
				max = c;
		}
		return max;
	}

	@Override
	public boolean isIn( final char ch ) {
		for( final char c : _chars ) {
			if( ch == c )
				return true;
		}
		return false;
	}
}
