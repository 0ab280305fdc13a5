/*
 * Immutable start, separator and end strings for the join methods; a null field omits that piece.
 */
package brilabex.misc;

public class JoinPunctuation {
   final public String _start;
   final public String _separator;
   final public String _end;
   
   public JoinPunctuation(String start, String separator, String end) {
      _start = start;
      _separator = separator;
      _end = end;
   }
}
