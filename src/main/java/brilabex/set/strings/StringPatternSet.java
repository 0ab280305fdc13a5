package brilabex.set.strings;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** String pattern as a set.   A string is in the set if the whole string matches the pattern. */
public class StringPatternSet implements StringSet {

  /**
   * Never null; the constructor rejects null.
   */
  private final Pattern _pattern;

  public StringPatternSet(final String patternString) {
    // Throws PatternSyntaxException if the pattern string is not a valid regex.
    this(Pattern.compile(patternString));
  }

  public StringPatternSet(final Pattern pattern) {
    if (pattern == null) {
      throw new RuntimeException("null pattern");
    }
    _pattern = pattern;
  }

  @Override
  public boolean isIn(final String s) {
    // matches() needs the whole string to match, so "abc" is not in /b/; find() would accept it.
    final Matcher matcher = _pattern.matcher(s);
    return matcher.matches();
  }

  @Override
  public String toString() {
    return "/" + _pattern.pattern() + "/";
  }
}
