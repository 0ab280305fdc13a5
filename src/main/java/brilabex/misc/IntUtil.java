/*
 * Integer formatting helpers: zero-padding to a minimum width, counting decimal characters, fixed
 * eight-character upper-case hex, and joining int arrays with optional punctuation. zeroPad relies
 * on intLength to know how many leading zeros to add.
 */
package brilabex.misc;

public class IntUtil {
	
   public static String zeroPad(int n, int desiredLength) {
      StringBuilder buf = new StringBuilder();
      zeroPad(buf, n, desiredLength);
      return buf.toString();
   }
   
   /**
    * Padding is a minimum, not a cap: a number already at least desiredLength long is appended
    * unchanged.
    */
   public static void zeroPad(StringBuilder buf, int n, int desiredLength) {
      if (n >= 0) {
         int length = intLength(n);
         for (int i=length; i<desiredLength; i++) {
            buf.append('0');
         }
         buf.append(n);
      } else {
         buf.append('-');
         // The minus sign uses one position of the width, so n=-42 with width 5 appends '-' and
         // then pads 42 to 4, giving "-0042".
         zeroPad(buf, -n, desiredLength - 1);
      }
   }
   
   private static int highest10Power = 1000000000; // power of 10 that is just lower than the highest positive int
   private static int highestPositiveIntLength = 10; 
   
   /**
    * A negative number counts one extra character for its minus sign, matching the text zeroPad
    * and append produce.
    */
   public static int intLength(int n) {
      if (n == 0) {
         return 1;
      } else if (n < 0) {
         return 1 + intLength(-n);
      } else {
         int lengthAttempt = highestPositiveIntLength;
         int thresholdAttempt = highest10Power;
         // Starts from the ten-digit case and drops one digit for each power of ten that n is
         // below; for n=345 the threshold falls from 1000000000 to 100 and the length from 10 to
         // 3.
         while (n < thresholdAttempt) {
            thresholdAttempt = thresholdAttempt / 10;
            lengthAttempt--;
         }
         return lengthAttempt;
      }
   }
   
   public static String toHexUpper(int n) {
      return toHex(n, _hexUpperChars);
   }
   
   /**
    * Always produces exactly eight characters, keeping leading zeros; each mask and shift pair
    * yields an index into hexChars, filled in order from position 0.
    */
   private static String toHex(int n, char[] hexChars) {
      char[] chars = new char[8];
      for (int i=0; i<8; i++) {
         int smallInt = (n & _masks[i]) >>> _rightShifts[i];
         chars[i] = hexChars[smallInt];
      }
      return new String(chars);
   }
   private static final int[] _masks =       {-268435456,251658240,15728640,983040,61440,3840,240,15};
   private static final int[] _rightShifts = {       28,      24,      20,    16,   12,    8,  4, 0};
   private static final char[] _hexUpperChars = 
      {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
   
   
   // Joining
   public static void join(StringBuilder buf, int[] joinees, JoinPunctuation punctuation) {
      // JoinPunctuation's fields are passed on unchanged, so a null field omits that piece.
      join(buf, joinees, punctuation._start, punctuation._separator, punctuation._end);
   }

   public static void join(StringBuilder buf, int[] joinees, String start, String sep, String end) {
      if (start != null) {
         buf.append(start);
      }
      join(buf, joinees, sep);
      if (end != null) {
         buf.append(end);
      }
   }

   /**
    * joinees must not be null; each element is appended in decimal with sep only between
    * neighbours.
    */
   public static void join(StringBuilder buf, int[] joinees, String sep) {
      for (int i = 0; i < joinees.length; i++) {
         if ((i > 0) && (sep != null)) {
            buf.append(sep);
         }
         buf.append(joinees[i]);
      }
   }  
}
