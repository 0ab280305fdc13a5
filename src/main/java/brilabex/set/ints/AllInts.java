package brilabex.set.ints;

/** All possible ints.  Matches everything, cannot list exceptions. */
public class AllInts implements IntSet {

  /**
   * Shared instance; the class holds no state, so one object serves every caller.
   */
  public static final AllInts INSTANCE = new AllInts();

  @Override
  public boolean isIn(int i) {
    // Accepts every int, including Integer.MIN_VALUE and Integer.MAX_VALUE.
    return true;
  }

  @Override
  public String toString() {
    return "all";
  }
}
