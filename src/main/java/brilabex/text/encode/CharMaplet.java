/*
 * Pairs one character with the string TextEncoder writes in its place, ahead of any other
 * encoding.
 */
package brilabex.text.encode;

public class CharMaplet {

  public final char _ch;
  public final String _replacement;

  public CharMaplet(final char ch,
                    final String replacement) {
    _ch = ch;
    _replacement = replacement;
  }
}
