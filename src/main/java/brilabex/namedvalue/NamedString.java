/*
 * Binds a String value to a name, and supplies a shared factory that allocates NamedString arrays
 * of one, two or three dimensions at a given length.
 */
package brilabex.namedvalue;

import brilabex.misc.ArrayMaker3D;

public class NamedString extends NamedValue<String> {
	public static final ArrayMaker3D<NamedString> ARRAY_MAKER = new ArrayMaker3D<NamedString>() {
		@Override
		public NamedString[] newArray(final int size ) {
			return new NamedString[size];
		}

		@Override
		public NamedString[][] newArray2D(final int size ) {
			// Only the outer dimension is allocated, so every row starts as null until it is
			// assigned.
			return new NamedString[size][];
		}

		@Override
		public NamedString[][][] newArray3D(final int size ) {
			return new NamedString[size][][];
		}
	};

	public NamedString(final String name , final String value ) {
		super(name , value );
	}
}
