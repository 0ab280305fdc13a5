/*
 * Pairs a name with a value of any type in final fields, and toString renders the pair as
 * name=value.
 */
package brilabex.namedvalue;

public class NamedValue<T> {
	public final String _name;
	public final T _value;
	
	public NamedValue( final String name, final T value ) {
		_name = name;
		_value = value;
	}

	@Override
	public String toString() {
		return _name + "=" + _value;
	}
}
