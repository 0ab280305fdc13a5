/*
 * Unchecked exception reporting one character outside an allowed char set. It keeps the char, its
 * zero-based position, the described text piece, optional text so far and the set as public fields
 * that callers can inspect.
 */
package brilabex.text.encode;

import brilabex.misc.CharUtil;
import brilabex.misc.StringUtil;
import brilabex.set.chars.CharSet;

/** Exception to return when a character is requested for encoding which is not supported in the design, which would be
 * a character outside the superset. */
public class UnsupportedCharacterEncodeException extends RuntimeException {

  public final char _ch;
  public final int _position;
  public final String _textPieceDescription;
  public final String _textPiece;
  public final String _textSoFar;

  /** Char set the character was required to be in. */
  public final CharSet _valueCharSet;

  public UnsupportedCharacterEncodeException(final char ch,
                                             final int position,
                                             final String textPieceDescription,
                                             final String textPiece,
                                             final CharSet valueCharSet) {
    // The five-argument form leaves _textSoFar null.
    this(ch, position, textPieceDescription, textPiece, null, valueCharSet);
  }

  public UnsupportedCharacterEncodeException(final char ch,
                                             final int position,
                                             final String textPieceDescription,
                                             final String textPiece,
                                             final String textSoFar,
                                             final CharSet valueCharSet) {
    // The message shows the position one-based, so a bad char at index 0 is reported at position
    // 1. The message is built from the arguments before the fields are set, because the super call
    // must come first.
    super("Character " + CharUtil.unicodeCharToStringForMessage(ch) + " at position " + (position + 1) + " of " +
           StringUtil.namedValueToPlainPrintablePhrase(textPieceDescription, textPiece) +
           " is not in value char set " + valueCharSet);
    _ch = ch;
    _position = position;
    _textPieceDescription = textPieceDescription;
    _textPiece = textPiece;
    _textSoFar = textSoFar;
    _valueCharSet = valueCharSet;
  }
}
