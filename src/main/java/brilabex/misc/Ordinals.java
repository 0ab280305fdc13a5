package brilabex.misc;

/** static methods for decimal ordinals */
public class Ordinals {
   
   /** Convert index to ordinal in correct english like 1st, 2nd, 3rd, 4th */
   public static String indexToOrdinal(int n) {
      // Index 0 gives "1st".
      return numberToOrdinal(n + 1);
   }
   
   /**
    * Convert a number to an ordinal in correct english as used in the
    * English number system.
    */
   public static String numberToOrdinal(int n) {
      if (n < 0) {
         throw new RuntimeException("Negative number " + n + " can not be converted to ordinal");
      }
      // 11 to 13 take "th" even though they end in 1 to 3, so the check on the last two digits
      // comes first.
      int lastDigit = n % 10;
      int lastTwoDigits = n % 100;
      // The range 4..20 also covers 11-13, e.g. 112 gives "112th" while 102 gives "102nd".
      if (lastTwoDigits >= 4 && lastTwoDigits <= 20) {
         return "" + n + "th";
      }
      if (lastDigit == 0) {
         // Zero gives "0th".
         return "" + n + "th";
      } else if (lastDigit >= 4) {
         return "" + n + "th";
      } else if (lastDigit == 1) {
         return "" + n + "st";
      } else if (lastDigit == 2) {
         return "" + n + "nd";
      } else {
         return "" + n + "rd";
      }
   }
 

}
