package brilabex.set.ints;

/**
 * Membership test only; a set cannot list or count its members.
 */
public interface IntSet {

  /** Is the specified int in this set? */
  public boolean isIn(int i);
}
