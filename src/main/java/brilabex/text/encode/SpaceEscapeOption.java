package brilabex.text.encode;

/** Controls how the encoder will treat white space characters that are not a straight copy from core chars. */
public enum SpaceEscapeOption {
  /** White space is not escaped. */
  DONT_ESCAPE,
  /** Escape non-simple white space (ie other than space). */
  ESCAPE_NON_SIMPLE;
}
