package brilabex.set.longs;

/**
 * Membership test only; a set cannot list its members.
 */
public interface LongSet {

  /** Is the specified long in this set? */
  public boolean isIn(long l);
}
