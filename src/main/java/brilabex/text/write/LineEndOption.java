/*
 * Chooses the line-end string for IndentingLineSinkOptions. It is either one fixed LineEndType or,
 * for SYSTEM_PROPERTY, the type matching the JVM's line.separator property, read once when the
 * enum is initialised. Each constant keeps a short label for toString and a fuller description of
 * where its line end came from.
 */
package brilabex.text.write;

import java.util.Properties;

public enum LineEndOption {
   
   UNIX (LineEndType.UNIX),
   WINDOWS (LineEndType.WINDOWS),
   MAC (LineEndType.MAC),
   SYSTEM_PROPERTY ();


   public final String _label;
   public final String _lineEndStr;
   public final LineEndType _lineEndType;
   public final String _fullDescription;

   private static final String LINE_END_SYSTEM_PROPERTY_NAME = "line.separator";
   

   public String toString() {
      return _label;
   }


   private LineEndOption (LineEndType lineEndType) {
      _label = lineEndType._label;
      _lineEndStr = lineEndType._lineEndStr;
      _lineEndType = lineEndType;
      // An explicit constant reads like "UNIX (explicit)".
      _fullDescription = _label + " (explicit)";
   }


   /**
    * Used only by SYSTEM_PROPERTY. The property must equal a LineEndType string exactly, and an
    * absent or unmatched value falls back to UNIX. errorMessage becomes the source note in
    * _fullDescription, so "\r\n" yields "Windows (from system property line.separator)".
    */
   private LineEndOption() {
      final LineEndType DEFAULT = LineEndType.UNIX; // used when the system property gives no acceptable line end

      LineEndType acceptableLineEndTypeThenInterpreted = null;
      String errorMessage = null;
      Properties properties = System.getProperties();
      String lineSeparator = properties.getProperty (LINE_END_SYSTEM_PROPERTY_NAME);

      if (lineSeparator != null) {
         for (LineEndType lineEndType : LineEndType.values()) {
            if (lineEndType._lineEndStr.equals (lineSeparator)) {
               acceptableLineEndTypeThenInterpreted = lineEndType;
            }
         }
         if (acceptableLineEndTypeThenInterpreted == null) { // property supplied but does not equal an acceptable line end
            errorMessage = "defaulted because system property " + LINE_END_SYSTEM_PROPERTY_NAME + " had a value which did not match any acceptable line end";
         }
      }
      else { // lineSeparator == null
         errorMessage = "defaulted because system property " + LINE_END_SYSTEM_PROPERTY_NAME + " was not defined";
      }
      // The label stays "System" whichever line end was chosen; _fullDescription shows the actual
      // type.
      _label = "System";
      if (acceptableLineEndTypeThenInterpreted != null) {
         _lineEndStr = acceptableLineEndTypeThenInterpreted._lineEndStr;
         _lineEndType = acceptableLineEndTypeThenInterpreted;
         errorMessage = "from system property " + LINE_END_SYSTEM_PROPERTY_NAME;
      }
      else {
         _lineEndStr = DEFAULT._lineEndStr;
         _lineEndType = DEFAULT;
      }
      _fullDescription = _lineEndType._label + " (" + errorMessage + ")";
   }

   
}
