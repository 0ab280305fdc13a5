/*
 * A string is a member only when every component set accepts it. Components are checked in the
 * given order, stopping at the first rejection, and toString wraps their own text in
 * intersection(...).
 */
package brilabex.set.strings;

/** String set, defined as intersection of string sets. */
public class StringSetIntersection implements StringSet {

  private final StringSet[] _stringSets;

  public StringSetIntersection(final StringSet... stringSets) {
    if (stringSets == null) {
      throw new RuntimeException("null stringsets");
    }
    _stringSets = stringSets;
  }

  @Override
  public boolean isIn(final String s) {
    for (final StringSet stringSet : _stringSets) {
      if (!stringSet.isIn(s)) {
        return false;
      }
    }
    // With no component sets the loop never runs, so every string is accepted.
    return true;
  }

  @Override
  public String toString() {
    final StringBuilder buf = new StringBuilder(100);
    buf.append("intersection(");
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
