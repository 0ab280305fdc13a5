package brilabex.set.strings;

import brilabex.misc.CharUtil;

/** A naming set where every character is in a sub-set, and the first character of the name
 * is also in another subset. */
public class VariableNameSet implements StringSet {

  @Override
  public boolean isIn(final String s) {
    // The empty string has no character to reject, so it is in the set.
    return (outIndex(s) == -1);
  }

  /** If not in set, index of the first character outside the set, otherwise -1. */
  public int outIndex(final String s) {
    final int sLen = s.length();
    // Only ASCII letters, digits and underscore pass; accented letters fail.
    for (int i=0;i<sLen;i++) {
      final char ch = s.charAt(i);
      final boolean acceptable =
       ('_' == ch) ||
       ('a' <= ch && ch <= 'z') ||
       ('A' <= ch && ch <= 'Z') ||
       ((i > 0) && ('0' <= ch && ch <= '9'));
 
      if (!acceptable) {
        return i;
      }
    }
    return -1;
  }
  
  /**
   * Returns null when the string is in the set; otherwise a phrase starting with a space, for
   * appending after the name.
   */
  public String outReason(final String s) {
    final int i = outIndex(s);
    if (i == -1) {
      return null;
    }
    final char ch = s.charAt(i);
    if (i == 0) {
      return " has first character " + CharUtil.unicodeCharToStringForMessage(ch) +
             " which is not in A-Z,a-z,_ as required by variable name rules";
    }
    return " has character " + CharUtil.unicodeCharToStringForMessage(ch) +
          " in position " + (i + 1) +
          " which is not in A-Z,a-z,0-9,_ as required by variable name rules";
  }
}
