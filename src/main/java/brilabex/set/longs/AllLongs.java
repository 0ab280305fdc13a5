package brilabex.set.longs;

/** All possible longs.  Matches everything, cannot list exceptions. */
public class AllLongs implements LongSet {

  /**
   * Shared instance; the class holds no state.
   */
  public static final AllLongs INSTANCE = new AllLongs();

  @Override
  public boolean isIn(final long l) {
    return true;
  }

  @Override
  public String toString() {
    return "all";
  }
}
