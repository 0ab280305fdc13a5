/*
 * Appends long arrays to a StringBuilder with optional start, separator and end strings, skipping
 * any that are null; an empty array gives just start and end, and {1L, 2L} with "(", ";", ")"
 * gives "(1;2)".
 */
package brilabex.misc;

public class LongUtil {
   
   // Joining
   public static void join(StringBuilder buf, long[] joinees, JoinPunctuation punctuation) {
      join(buf, joinees, punctuation._start, punctuation._separator, punctuation._end);
   }

   public static void join(StringBuilder buf, long[] joinees, String start, String sep, String end) {
      if (start != null) {
         buf.append(start);
      }
      join(buf, joinees, sep);
      if (end != null) {
         buf.append(end);
      }
   }

   public static void join(StringBuilder buf, long[] joinees, String sep) {
      // joinees is read without a null check, so a null array throws NullPointerException.
      for (int i = 0; i < joinees.length; i++) {
         if ((i > 0) && (sep != null)) {
            buf.append(sep);
         }
         buf.append(joinees[i]);
      }
   }  
}
