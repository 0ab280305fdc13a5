/*
 * Null-tolerant equality and joining of one-, two- and three-dimensional Object arrays into a
 * StringBuilder. Each dimension has its own JoinPunctuation; the single-punctuation overloads
 * reuse one for every level, and every join writes into the same buffer, nesting join3D over
 * join2D over join. Elements go through StringBuilder.append(Object), so null elements print as
 * "null".
 */
package brilabex.misc;

/** static methods for general objects */
public class ObjectUtil {
   
   /**
    * Two nulls are equal; one null is unequal; otherwise the result is o1.equals(o2).
    */
   public static boolean areEqual(Object o1, Object o2) {
      if (o1 == null && o2 == null) return true;
      if (o1 == null || o2 == null) return false;
      return o1.equals(o2);
   }
   
   
   // joining
   
   public static String join(Object[] joinees, JoinPunctuation punctuation) {
      StringBuilder buf = new StringBuilder();
      join(buf, joinees, punctuation);
      return buf.toString();
   }   
 
   public static void join(StringBuilder buf, Object[] joinees, JoinPunctuation punctuation) {
      join(buf, joinees, punctuation._start, punctuation._separator, punctuation._end);
   }
   
   /**
    * A null joinees still gets start and end, so with "[" and "]" it appends "[]".
    */
   public static void join(StringBuilder buf, Object[] joinees, String start, String sep, String end) {
      if (start != null) {
         buf.append(start);
      }
      join(buf, joinees, sep);
      if (end != null) {
         buf.append(end);
      }
   }

   public static void join(StringBuilder buf, Object[] joinees, String sep) {
      // A null array appends nothing here, so start and end in the calling overload still frame an
      // empty result.
      if (joinees == null) return;
      for (int i = 0; i < joinees.length; i++) {
         if ((i > 0) && (sep != null)) {
            buf.append(sep);
         }
         buf.append(joinees[i]);
      }
   }  
   
   public static String join2D(Object[][] joinees2D, JoinPunctuation punctuation) {
      StringBuilder buf = new StringBuilder();
      join2D(buf, joinees2D, punctuation);
      return buf.toString();
   }
   
   public static void join2D(StringBuilder buf, Object[][] joinees2D, JoinPunctuation punctuation) {
      join2D(buf, joinees2D, punctuation, punctuation);
   }
   
   public static void join2D(StringBuilder buf, Object[][] joinees2D, JoinPunctuation punctuation2D, JoinPunctuation punctuation1D) {
      // Unlike the one-dimensional join, a null outer array appends nothing at all, not even start
      // and end.
      if (joinees2D == null) {
         return;
      }
      if (punctuation2D._start != null) {
         buf.append(punctuation2D._start);
      }
      for (int i=0; i<joinees2D.length; i++) {
         if (i>0 && punctuation2D._separator != null) {
            buf.append(punctuation2D._separator);
         }
         // A null row is handed to join, which appends only the inner start and end; with "[",
         // ",", "]" at both levels, {{a,b},{c}} gives "[[a,b],[c]]".
         join(buf, joinees2D[i], punctuation1D);
      }
      if (punctuation2D._end != null) {
         buf.append(punctuation2D._end);
      }
   }   
   
   public static String join3D(Object[][][] joinees3D, JoinPunctuation punctuation) {
      StringBuilder buf = new StringBuilder();
      join3D(buf, joinees3D, punctuation);
      return buf.toString();
   }
   
   public static void join3D(StringBuilder buf, Object[][][] joinees3D, JoinPunctuation punctuation) {
      join3D(buf, joinees3D, punctuation, punctuation, punctuation);
   }
   
   public static void join3D(StringBuilder buf, Object[][][] joinees3D, JoinPunctuation punctuation3D, JoinPunctuation punctuation2D, JoinPunctuation punctuation1D) {
      if (joinees3D == null) return;
      if (punctuation3D._start != null) {
         buf.append(punctuation3D._start);
      }
      for (int i=0; i<joinees3D.length; i++) {
         if (i>0 && punctuation3D._separator != null) {
            buf.append(punctuation3D._separator);
         }
         // Each outer element is joined as a 2D array, with punctuation2D between its rows and
         // punctuation1D inside each row.
         join2D(buf, joinees3D[i], punctuation2D, punctuation1D);
      }
      if (punctuation3D._end != null) {
         buf.append(punctuation3D._end);
      }
   }   
}
