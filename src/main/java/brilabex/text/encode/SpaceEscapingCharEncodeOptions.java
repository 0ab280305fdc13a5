/*
 * Encoding options fixed to ESCAPE_NON_SIMPLE, so core whitespace other than a plain space is
 * escaped unless a maplet covers it. DEFAULT treats English keyboard general text as core and
 * allows all non-null 16-bit characters.
 */
package brilabex.text.encode;

import brilabex.set.chars.CharSet;
import brilabex.set.chars.DefinedCharSets;

/** CharEncodeOptions where non-simple white space is escaped. */
public class SpaceEscapingCharEncodeOptions extends CharEncodeOptions {

  public static final SpaceEscapingCharEncodeOptions DEFAULT = new SpaceEscapingCharEncodeOptions(DefinedCharSets.ENGLISH_KEYBOARD_GENERAL_TEXT,
                                                                                                          DEFAULT_ALL_CHARS);
  public SpaceEscapingCharEncodeOptions(final CharSet coreChars,
                                        final CharSet allChars) {
    super(coreChars, allChars, SpaceEscapeOption.ESCAPE_NON_SIMPLE);
  }
}
