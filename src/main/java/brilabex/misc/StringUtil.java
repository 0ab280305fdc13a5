/*
 * String helpers: a String array maker for generic code, checks that every character is plain
 * printable (delegated to CharUtil), conversion of a list to an array, and joining String arrays
 * with optional punctuation.
 */
package brilabex.misc;

import java.util.List;

/** Static methods for Strings and StringBuilders */
public class StringUtil {
   /**
    * Provides String arrays of one, two and three dimensions of a given outer size; inner arrays
    * of the 2D and 3D results start as null.
    */
   public static final ArrayMaker3D<String> ARRAY_MAKER = new ArrayMaker3D<String>(){
      public String[] newArray(int size) {
         return new String[size];
      }
      public String[][] newArray2D(int size) {
         return new String[size][];
      }
      public String[][][] newArray3D(int size) {
         return new String[size][][];
      }
   };

   
   // PlainPrintable and export
   public static boolean isPlainPrintable(String s) {
      // null is not plain printable, while an empty string passes because no character fails.
      if (s == null)
         return false;
      int length = s.length();
      for (int i = 0; i < length; i++) {
         final char ch = s.charAt(i);
         if (!CharUtil.isPlainPrintable(ch))
            return false;
      }
      return true;
   }

   public static String namedValueToPlainPrintablePhrase(String name, String value) {
      // A value that fails the check is left out of the phrase, so name "id" with value "x1" gives
      // "id x1", but an unprintable value gives "non-plain-printable id".
      if (isPlainPrintable(value)) {
         return name + " " + value;
      } 
      return "non-plain-printable " + name;
   }
   
   
   // toArray
   
   public static String[] listToArray(List<String> stringList) {
      // The array is sized exactly to the list, so toArray fills it in list order instead of
      // allocating a new one.
      String[] strings = new String[stringList.size()];
      stringList.toArray(strings);
      return strings;
   }
   
   
   // joining
   
   public static void join(StringBuilder buf, String[] joinees, JoinPunctuation punctuation) {
      join(buf, joinees, punctuation._start, punctuation._separator, punctuation._end);
   }
   
   public static void join(StringBuilder buf, String[] joinees, String start, String sep, String end) {
      if (start != null) {
         buf.append(start);
      }
      join(buf, joinees, sep);
      if (end != null) {
         buf.append(end);
      }
   }

   public static void join(StringBuilder buf, String[] joinees, String sep) {
      // joinees must not be null; null elements are appended as "null".
      for (int i = 0; i < joinees.length; i++) {
         if ((i > 0) && (sep != null)) {
            buf.append(sep);
         }
         buf.append(joinees[i]);
      }
   }

}
