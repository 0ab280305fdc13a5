package brilabex.misc;

import brilabex.set.chars.DefinedCharSets;

/** Static methods for chars */
public class CharUtil {

   /**
    * Names one character as a self-contained token for a message: a plain printable character is
    * quoted and followed by its code, e.g. 'a' (U+0061); any other character is shown by its code
    * alone, e.g. U+0009, so no raw control or non-ASCII character reaches the message.
    */
   public static String unicodeCharToStringForMessage(char ch) {
      // toHexUpper gives eight digits, and a char's first four are always zero. 'a' gives 00000061
      // and keeps 0061.
      String code = "U+" + IntUtil.toHexUpper(ch).substring(4);
      if (isPlainPrintable(ch)) {
         return "'" + ch + "' (" + code + ")";
      }
      return code;
   }

   /**
    * Printable 7-bit ASCII, space to '~'.
    */
   public static boolean isPlainPrintable(char ch) {
      return DefinedCharSets.ENGLISH_KEYBOARD_NON_CONTROL.isIn(ch);
   }
}
