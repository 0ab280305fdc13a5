/*
 * A string is a member when any component set accepts it. Components are checked in the given
 * order, stopping at the first acceptance, and toString wraps their own text in union(...).
 */
package brilabex.set.strings;

/** String set, defined as union of string sets. */
public class StringSetUnion implements StringSet {

  private final StringSet[] _stringSets;

  public StringSetUnion(final StringSet... stringSets) {
    if (stringSets == null) {
      throw new RuntimeException("null stringsets");
    }
    _stringSets = stringSets;
  }

  @Override
  public boolean isIn(final String s) {
    for (final StringSet stringSet : _stringSets) {
      if (stringSet.isIn(s)) {
        return true;
      }
    }
    // With no component sets the loop never runs, so no string is accepted.
    return false;
  }

  @Override
  public String toString() {
    final StringBuilder buf = new StringBuilder(100);
    buf.append("union(");
    for (int i = 0; i < _stringSets.length; i++) {
      if (i > 0) {
        buf.append(", ");
      }
      buf.append(_stringSets[i]);
    }
    buf.append(")");
    return buf.toString();
  }
}
