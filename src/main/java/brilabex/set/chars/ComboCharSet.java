package brilabex.set.chars;

/**
 * Union of several char sets: a char is in when any member set holds it.
 */
public class ComboCharSet extends CharSet {
	private final CharSet[] _sets;

	public ComboCharSet( 
			final String label ,
			final CharSet...sets ) {
		super( max( sets ) , label );
		_sets = sets;
	}

	/**
	 * Takes the largest member bound, so with no sets it stays 0, and for LATIN_LETTERS it is 'z'.
	 */
	private static char max( final CharSet[] sets ) {
		char max = 0;
		for( final CharSet s : sets ) {
			if( s._max > max )
				max = s._max;
		}
		return max;
	}

	@Override
	public boolean isIn( final char ch ) {
		for( final CharSet s : _sets ) {
			if( s.isIn( ch ) )
				return true;
		}
		return false;
	}
}
