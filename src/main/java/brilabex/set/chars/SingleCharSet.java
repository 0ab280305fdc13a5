package brilabex.set.chars;

public class SingleCharSet extends CharSet {

	// the single char is kept in _max
	public SingleCharSet( final char ch , final String label ) {
		super( ch , label );
	}

	@Override
	public boolean isIn( final char ch ) {
		if( ch == _max )
			return true;
		return false;
	}

}
