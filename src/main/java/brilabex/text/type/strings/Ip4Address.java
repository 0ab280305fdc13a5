/*
 * Parses and represents an IPv4 address built from dotted-decimal text, from four byte values, or
 * from an unsigned 32-bit number, and derives the other two forms so that every instance holds all
 * of them. The string constructor walks the text with putCursorPastDigits to find where each
 * component ends and with getComponent to convert and range-check it. Equality, ordering and
 * hashing use only _number, so one address reached from different inputs compares equal. Bad input
 * raises InitialisationException, whose message reads whichever fields the constructor has already
 * set.
 */
package brilabex.text.type.strings;

public class Ip4Address implements Comparable<Ip4Address> {

   /**
    * Holds the text exactly as given to the string constructor, or the dotted form from makeString
    * otherwise; toString returns it.
    */
   public final String _string;

   public final int _byte0;
   public final int _byte1;
   public final int _byte2;
   public final int _byte3;
   public final long _number;


   public static class InitialisationException extends RuntimeException {
      public InitialisationException(String message) {
         super(message);
      }
   }


   /**
    * 
    * @exception InitialisationException
    */
   public Ip4Address(String string)
      throws InitialisationException
   {
               
      // Assigned first because the cursor helpers and the reject messages read _string.
      _string = string;

      int cursor = 0;
      cursor = putCursorPastDigits (cursor, false);
      _byte0 = getComponent(0, cursor);

      int start = cursor + 1;
      cursor = putCursorPastDigits (start, false);
      _byte1 = getComponent (start, cursor);

      start = cursor + 1;
      cursor = putCursorPastDigits (start, false);
      _byte2 = getComponent (start, cursor);
      
      start = cursor + 1;
      // Only the last component passes true, so it must run to the end of the text, and a trailing
      // dot or extra characters are rejected.
      cursor = putCursorPastDigits (start, true);
      _byte3 = getComponent (start, cursor);
      
      _number = makeNumber();
      
   }


   

   /**
    * 
    * @exception InitialisationException
    */
   public Ip4Address(int byte0, int byte1, int byte2, int byte3)
      throws InitialisationException
   {

      // Fields are assigned before the checks so that rejectByte can show all four values.
      _byte0 = byte0;
      _byte1 = byte1;
      _byte2 = byte2;
      _byte3 = byte3;

      checkByte (byte0);
      checkByte (byte1);
      checkByte (byte2);
      checkByte (byte3);
      
      _number = makeNumber();
         
      _string = makeString();
      
   }

   

   public Ip4Address(long number) 
   throws InitialisationException
   {
      
      // Assigned before the range checks so that rejectNumber can report it.
      _number = number;
      
      if (_number < 0) {
         throw rejectNumber ("number is negative");
      }
      if (_number > 4294967295L) { // 2^32 - 1
         throw rejectNumber ("number does not fit into 32 bits");
      }

      // Each mask and shift extracts one byte, most significant first; 3232235521 gives 192, 168,
      // 0 and 1.
      _byte0 = (int) ((number & 0xFF000000L) >> 24);
      _byte1 = (int) ((number & 0x00FF0000L) >> 16);
      _byte2 = (int) ((number & 0x0000FF00L) >> 8);
      _byte3 = (int) (number & 0x000000FFL);
      
      _string = makeString();

   }


   /**
    * Returns the index of the first character after the run of digits and requires a digit at
    * cursor. When a dot is expected, hitting the end means too few components, as in "1.2.3". When
    * the end is expected, any stop before it fails.
    */
   private int putCursorPastDigits (int cursor, boolean expectedEnd) {
      int strLength = _string.length();
      if (cursor >= strLength) {
         throw rejectString ("string end where component was expected");
      }
      char ch = _string.charAt(cursor);
      if (! Character.isDigit(ch)) {
         throw rejectString ("unexpected non-digit character in position " + cursor);
      }
      while (true) {
         if (cursor >= strLength) {
            if (expectedEnd) {
               return cursor;
            }
            throw new InitialisationException ("not enough components");
         }
         ch = _string.charAt(cursor);
         if ((ch < '0') || (ch > '9')) {
            if (expectedEnd) throw rejectString ("not finished after 4th component");
            if (ch == '.') {
               return cursor;
            }
            throw rejectString ("contains invalid character '" + ch + "', numerical value of character is " + (int) ch);
         }
         cursor++;
      }  
          
   }

      
   /**
    * At most three digits are accepted, so "0001" fails before conversion while "010" reads as 10;
    * a value such as 256 fails after conversion.
    */
   private int getComponent (int startIndex, int endCursor) {
      int digitQty = endCursor - startIndex;
      if (digitQty > 3) {
         throw rejectBigComponent (startIndex, endCursor);
      }
      int n = 0;
      for (int i = 0; i < digitQty; i++) {
          n *= 10;
          char ch = _string.charAt(startIndex + i);
          int digitValue = ch - '0';
          n += digitValue;
      }
      if (n > 255) {
         throw rejectBigComponent (startIndex, endCursor);
      }
      return n;
   }

   
   private InitialisationException rejectBigComponent (int startIndex, int endCursor) {
      String component = _string.substring (startIndex, endCursor);
      return rejectString ("component " + component + " is too big");
   }


   private InitialisationException rejectString (String reason) {
      return new InitialisationException ("\"" + _string + "\" is not a valid IPv4 address, " + reason);
   }
   
   
   private InitialisationException rejectByte (String reason) {
      return new InitialisationException (_byte0 + "." + _byte1 + "." + _byte2 + "." + _byte3
         + " is not a valid IPv4 address, " + reason);
   }

   private InitialisationException rejectNumber (String reason) {
      return new InitialisationException (_number + " is not a valid IPv4 address, " + reason);
   }


   private void checkByte (int byte_) {
      if (byte_ < 0) throw rejectByte ("component " + byte_ + " is negative");
      if (byte_ > 255) throw rejectByte ("component " + byte_ + " is greater than 255");
   }


   private long makeNumber () {
      return (_byte0 * 16777216L) + (_byte1 * 65536L) + (_byte2 * 256L) + _byte3;      
   }


   public String allFieldsToString() {
      return _string + "/" + _byte0 + " " + _byte1 + " " + _byte2 + " " + _byte3 + "/" + _number;
   }


   private String makeString() {
         return _byte0 + "." + _byte1 + "." + _byte2 + "." + _byte3;
   }


   public String toString () {

      return _string;
      
   }
   
   
   /**
    * It is natural to test this class for equality based only on the _number field.
    * rather than on all of the fields.
    */
   public boolean equals (Object other) {
      
      if (other == null) {
          return false;
      }
      
      if (! (other instanceof Ip4Address)) {
         return false;
      }
      
      Ip4Address address2 = (Ip4Address) other;
      
      if (_number == address2._number) {
         return true;
      }
      return false;
      
   }


   public int compareTo (Ip4Address address2) {
      if (_number < address2._number) {
         return -1;
      }
      if (_number > address2._number) {
         return 1;
      }
      return 0;
   }
   
   
   /**
    * Based on _number, consistent with equals.
    */
   public int hashCode() {
      // _number never exceeds 32 bits, so the shifted half is zero and the result is just the low
      // 32 bits.
      return (int) (_number ^ (_number >>> 32));
   }
   
}
