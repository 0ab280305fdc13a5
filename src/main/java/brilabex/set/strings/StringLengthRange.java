/*
 * Matches strings by length alone, inclusive at both ends; with 2 and 4, "abc" (length 3) is in
 * and "abcde" (length 5) is out.
 */
package brilabex.set.strings;

/** String set, defined by a min and max length, inclusive. */
public class StringLengthRange implements StringSet {

  public final int _minLength;
  public final int _maxLength;

  public StringLengthRange(final int minLength, final int maxLength) {
    _minLength = minLength;
    _maxLength = maxLength;
  }

  @Override
  public boolean isIn(final String s) {
    // A null string throws NullPointerException here.
    final int sLength = s.length();
    return (sLength >= _minLength && sLength <= _maxLength);
  }

  @Override
  public String toString() {
    return _minLength + " to " + _maxLength + " characters long";
  }
}
