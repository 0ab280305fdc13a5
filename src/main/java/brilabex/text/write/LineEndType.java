package brilabex.text.write;

/**
 * Exact line end sequences; LineEndOption matches line.separator against these strings.
 */
public enum LineEndType {
   
   UNIX ("\n", "UNIX"), // LINE FEED, 0A hex
   WINDOWS ("\r\n", "Windows"), // CARRIAGE RETURN + LINE FEED, 0D 0A hex
   MAC ("\r", "Mac"); // CARRIAGE RETURN, 0D hex

   
   public final String _lineEndStr;
   public final String _label;
   
   
   private LineEndType (String lineEndStr, String label) {
      
      _lineEndStr = lineEndStr;
      _label = label;

   }


   /**
    * Returns the raw line end characters, not the label, so printing it outputs a line break.
    */
   public String toString() {
      return _lineEndStr;
   }

   
}
