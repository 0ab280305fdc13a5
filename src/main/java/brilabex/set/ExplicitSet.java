package brilabex.set;

import brilabex.misc.JoinPunctuation;
import brilabex.misc.ObjectUtil;

/**
 * Set of the members given at construction; membership is by equals.
 */
public class ExplicitSet<T> implements GenericSet<T> {
	private final T[] _members;

	@SafeVarargs
	public ExplicitSet( final T... members ) {
		// The array itself is stored, so changing a passed array later changes the membership.
		_members = members;
	}

	@Override
	public boolean isIn( final T element ) {
		for( final T member : _members ) {
			// areEqual treats two nulls as equal, so a null member matches a null element.
			if( ObjectUtil.areEqual( member, element ) )
				return true;
		}
		return false;
	}

	/**
	 * Lists the members, for example "{a, b}".
	 */
	@Override
	public String toString() {
		return ObjectUtil.join( _members, new JoinPunctuation( "{", ", ", "}" ) );
	}
}
