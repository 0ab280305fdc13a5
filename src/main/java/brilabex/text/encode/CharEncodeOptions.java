package brilabex.text.encode;

import brilabex.set.chars.CharSet;
import brilabex.set.chars.DefinedCharSets;

/** Options for what characters (of the ones represented within the default 2-byte unicode) will be encoded,
 *  and what characters will be accepted.  Will be enforced by TextEncoder classes. */
public class CharEncodeOptions {

  /** These are the "core" characters for the output form.   Characters outside this set are encoded as Unicode,
   * while maplet replacements still apply to characters inside it. */
  public final CharSet _coreChars;

  /** These are all the characters that can be represented by the output form.   This is typically a superset of core
   * characters.
   */
  public final CharSet _allChars;

  /** Controls how the encoder will treat white space characters that are not a straight copy from core chars. */
  public final SpaceEscapeOption _spaceEscapeOption;

  /** Non-control characters of an English keyboard. */
  public static final CharSet DEFAULT_CORE_CHARS = DefinedCharSets.ENGLISH_KEYBOARD_NON_CONTROL;
  /** All 16-bit characters except for null. */
  public static final CharSet DEFAULT_ALL_CHARS = DefinedCharSets.BITS_16_NON_NULL;

  /** By default, non-simple spaces are escaped. */
  public static final SpaceEscapeOption DEFAULT_SPACE_ESCAPE_OPTION = SpaceEscapeOption.ESCAPE_NON_SIMPLE;

  /**
   * Core chars are keyboard non-control chars, so tab and newline count as non-core and are
   * written as Unicode escapes.
   */
  public static final CharEncodeOptions DEFAULT = new CharEncodeOptions(DEFAULT_CORE_CHARS, DEFAULT_ALL_CHARS, DEFAULT_SPACE_ESCAPE_OPTION);

  /** Variant where non-simple spaces are not escaped. */
  public static final CharEncodeOptions DONT_ESCAPE_SPACE = new CharEncodeOptions(DefinedCharSets.ENGLISH_KEYBOARD_GENERAL_TEXT, DEFAULT_ALL_CHARS, SpaceEscapeOption.DONT_ESCAPE);

  /** Accepts only English keyboard general text characters. */
  public static final CharEncodeOptions ENGLISH_KEYBOARD_GENERAL_TEXT = DEFAULT.diffAllChars(DefinedCharSets.ENGLISH_KEYBOARD_GENERAL_TEXT);
  public static final CharEncodeOptions ENGLISH_KEYBOARD_GENERAL_TEXT_DONT_ESCAPE = new CharEncodeOptions(DefinedCharSets.ENGLISH_KEYBOARD_GENERAL_TEXT,
                                                                                                          DefinedCharSets.ENGLISH_KEYBOARD_GENERAL_TEXT,
                                                                                                          SpaceEscapeOption.DONT_ESCAPE);

  public CharEncodeOptions(final CharSet coreChars,
                           final CharSet allChars) {
    // The two-argument form never escapes space, unlike DEFAULT.
    this(coreChars, allChars, SpaceEscapeOption.DONT_ESCAPE);
  }

  public CharEncodeOptions(final CharSet coreChars,
                           final CharSet allChars,
                           final SpaceEscapeOption spaceEscapeOption) {
    _coreChars = coreChars;
    _allChars = allChars;
    _spaceEscapeOption = spaceEscapeOption;
  }

  /**
   * Chars outside _allChars make the encoder throw instead of encoding them.
   */
  public boolean isIn(final char ch) {
    return _allChars.isIn(ch);
  }

  public boolean isNonCore(final char ch) {
    return !_coreChars.isIn(ch);
  }

  /** With ESCAPE_NON_SIMPLE, all white space that is not a simple space needs special treatment. */
  public boolean needsSpecialSpaceTreatement(final char ch) {
    if (_spaceEscapeOption == SpaceEscapeOption.DONT_ESCAPE) {
      return false;
    }
    else if (_spaceEscapeOption == SpaceEscapeOption.ESCAPE_NON_SIMPLE) {
      // Under ESCAPE_NON_SIMPLE only ' ' passes through; tab, newline and other whitespace need
      // special treatment.
      return Character.isWhitespace(ch) && ch != ' ';
    }
    else {
      // Reached for a null option or an enum constant added without a case here.
      throw new RuntimeException("Internal error, unhandled SpaceEscapeOption " + _spaceEscapeOption);
    }
  }

  @Override
  public String toString() {
    return "{ " + _coreChars + ", " + _allChars + ", " + _spaceEscapeOption + " }";
  }

  /** Return a differently specified CharEncodeOptions. */
  public CharEncodeOptions diffCoreChars(final CharSet coreChars) {
    // Returns a new object; this instance is never changed.
    return new CharEncodeOptions(coreChars, _allChars, _spaceEscapeOption);
  }

  public CharEncodeOptions diffAllChars(final CharSet allChars) {
    return new CharEncodeOptions(_coreChars, allChars, _spaceEscapeOption);
  }

  public CharEncodeOptions diffSpaceEscapeOption(final SpaceEscapeOption spaceEscapeOption) {
    return new CharEncodeOptions(_coreChars, _allChars, spaceEscapeOption);
  }
}
