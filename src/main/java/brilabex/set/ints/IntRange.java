/*
 * Inclusive int interval: isIn accepts i when min <= i <= max, and toString prints "min to max".
 * The short and byte factories widen their arguments to int, so ALL_SHORTS and ALL_BYTES cover
 * exactly those types' value ranges.
 */
package brilabex.set.ints;

/** A range of int values.   Check is inclusive. */
public class IntRange implements IntSet {

  public final int _min;
  public final int _max;

  public IntRange(final int min, final int max) {
    _min = min;
    _max = max;
  }

  @Override
  public boolean isIn(final int i) {
    // If min is greater than max, no int passes both tests, so the range is empty.
    return (i >= _min && i <= _max);
  }

  @Override
  public String toString() {
    return _min + " to " + _max;
  }

  public static IntRange makeShortRange(final short min, final short max) {
    return new IntRange(min, max);
  }

  public static IntRange makeByteRange(final byte min, final byte max) {
    return new IntRange(min, max);
  }

  public static final IntRange ALL_SHORTS = makeShortRange(Short.MIN_VALUE, Short.MAX_VALUE);
  public static final IntRange ALL_BYTES = makeByteRange(Byte.MIN_VALUE, Byte.MAX_VALUE);
}
