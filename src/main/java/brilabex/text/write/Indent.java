/*
 * Validates an indent string and gives it a readable label: an empty string, one tab, or one or
 * more spaces. Constants cover the common choices, and DEFAULT is two spaces.
 */
package brilabex.text.write;

/**
 * A single horizontal tab or one or more simple spaces (perhaps only one!)
 * and nothing else.
 */
public class Indent {

   public final String _indent;
   public final String _label;


   public Indent (String indent) {
       
      _indent = indent;

      if (_indent.equals("")) {
          _label = "empty";
      }
      else if (_indent.equals("\t")) {
         _label = "tab";
      }
      else {
         // Only spaces are allowed at this point, so a tab mixed with spaces is rejected; "  "
         // gets the label "2 spaces".
         int strLength = _indent.length();
         for (int i = 0; i < strLength; i++) {
            char ch = _indent.charAt(i);
            if (ch != ' ') {
               throw new RuntimeException ("Invalid indent \"" + _indent + "\" because indent must be either a single horizontal tab or one or more simple spaces");
            }
         }
         if (strLength == 1) {
            _label = "single space";
         }
         else {
            _label = "" + strLength + " spaces";
         }
      }

   }


   public String toString() {
      return _indent;
   }


   public static final Indent TAB = new Indent("\t");

   public static final Indent TWO_SPACES = new Indent("  ");

   public static final Indent THREE_SPACES = new Indent("   ");

   public static final Indent FOUR_SPACES = new Indent("    ");

   public static final Indent DEFAULT = TWO_SPACES;

}
