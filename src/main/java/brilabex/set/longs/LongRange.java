package brilabex.set.longs;

/** A range of long values.   Check is inclusive. */
public class LongRange implements LongSet {

  /**
   * Both bounds are inclusive; if _min is greater than _max no long is in the set.
   */
  public final long _min;
  public final long _max;

  public LongRange(final long min, final long max) {
    _min = min;
    _max = max;
  }

  @Override
  public boolean isIn(final long l) {
    return (l >= _min && l <= _max);
  }

  @Override
  public String toString() {
    return _min + " to " + _max;
  }
}
