/*
 * Encodes a string one character at a time. Each char is checked against the options' allowed set,
 * then replaced by the first matching maplet; otherwise it goes to the subclass's unicode hook if
 * outside the core set, or to its whitespace hook if the space option requires it, or else it is
 * copied. Subclasses supply the two hooks and may use charToHex to write a hex code.
 */
package brilabex.text.encode;

/** Encodes text according to CharEncodeOptions and a list of CharMaplets.
 * Subclasses define how non-core and white space characters are written. */
public abstract class TextEncoder {

  protected final CharEncodeOptions _encodeOptions;
  protected final CharMaplet[] _maplets;

  protected TextEncoder(final CharEncodeOptions encodeOptions, final CharMaplet[] maplets) {
    _encodeOptions = encodeOptions;
    _maplets = maplets;
  }

  protected abstract void encodeUniCodeChar(StringBuilder buf, char ch);

  protected abstract void encodeWhiteSpaceChar(StringBuilder buf, char ch);

  /** Represent the specified text in the encoded style. */
  public String encode(final String inText) throws UnsupportedCharacterEncodeException {
    final int inTextLength = inText.length();
    // The capacity adds a quarter extra for escapes plus 10; for example, 40 chars reserve 60.
    final StringBuilder buf = new StringBuilder(inTextLength + inTextLength / 4 + 10);
    encode(buf, inText);
    return buf.toString();
  }

  public void encode(final StringBuilder buf, final String inText) throws UnsupportedCharacterEncodeException {
    final int inTextLength = inText.length();
    for (int i = 0; i < inTextLength; i++) {
      final char ch = inText.charAt(i);
      encode(buf, ch, i, inText);
    }
  }

  private void encode(final StringBuilder buf, final char ch, final int positionInString, final String inText) throws UnsupportedCharacterEncodeException {
    
    if (!_encodeOptions.isIn(ch)) {
      // The first disallowed character aborts the whole call; with the StringBuilder overload,
      // whatever was already appended stays in buf.
      throw new UnsupportedCharacterEncodeException(ch, positionInString, "Unidentified text piece", inText, _encodeOptions._allChars);
    }

    /* Maplets take precedence over the other encodings. */
    final CharMaplet maplet = maplet(ch);
    if (maplet != null) {
      buf.append(maplet._replacement);
    }
    else if (_encodeOptions.isNonCore(ch)) {
      encodeUniCodeChar(buf, ch);
    }
    else if (_encodeOptions.needsSpecialSpaceTreatement(ch)) {
      encodeWhiteSpaceChar(buf, ch);
    }
    else {
      buf.append(ch);
    }
  }

  private CharMaplet maplet(final char ch) {
    // A linear scan in which the earlier maplet wins if two maplets share a char.
    for (final CharMaplet maplet : _maplets) {
      if (maplet._ch == ch) {
        return maplet;
      }
    }
    return null;
  }

  /** Append the hex value of the char in upper case, without leading zeros. */
  protected static final int[] _hexCoefficients = { 4096, 256, 16, 1};
  /**
   * Leading zero digits are skipped, but the ones digit is always written, so 0 gives "0"; 0x0A3F
   * (2623) skips 2623/4096 = 0, then writes A (2623/256), 3 and F, giving "A3F".
   */
  protected final void charToHex(final StringBuilder buf, final char ch) {
    int remainder = ch;
    boolean foundNonZeroCoefficient = false;
    for (int coefIndex=0;coefIndex<_hexCoefficients.length;coefIndex++) {
      final int coef = _hexCoefficients[coefIndex];
      final int digit = (remainder / coef);
      // Once a nonzero digit has appeared, later zero digits are kept, so 0x1005 gives "1005".
      if (digit > 0 || coef == 1 || foundNonZeroCoefficient) {
        if (digit > 0) {
          foundNonZeroCoefficient = true;
        }
        remainder = remainder % coef;
        final int digitValue;
        if (digit < 10) {
          digitValue = '0' + digit;
        }
        else {
          digitValue = 'A' + digit - 10;
        }
        buf.append((char)digitValue);
      }
    }
  }
}
