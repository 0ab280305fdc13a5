/*
 * Encoding options that always accept every non-null 16-bit character, with only the core chars
 * and space escape option configurable. The copy constructor takes those two values from existing
 * options and drops their allowed set.
 */
package brilabex.text.encode;

import brilabex.set.chars.CharSet;
import brilabex.set.chars.DefinedCharSets;

/** Encode options accepting all non-null 16-bit characters, with given core chars and space escape option. */
public class ReformatterCharEncodeOptions extends CharEncodeOptions {

  public ReformatterCharEncodeOptions(final CharEncodeOptions baseEncodeOptions) {
    this(baseEncodeOptions._coreChars, baseEncodeOptions._spaceEscapeOption);
  }

  public ReformatterCharEncodeOptions(final CharSet coreChars, final SpaceEscapeOption spaceEscapeOption) {
    super(coreChars, DefinedCharSets.BITS_16_NON_NULL, spaceEscapeOption);
  }

  /**
   * Reuses the base default's escape option, ESCAPE_NON_SIMPLE, with English keyboard non-control
   * characters as core.
   */
  public static final ReformatterCharEncodeOptions DEFAULT = new ReformatterCharEncodeOptions(DefinedCharSets.ENGLISH_KEYBOARD_NON_CONTROL,
                                                                                                   CharEncodeOptions.DEFAULT._spaceEscapeOption);
}
