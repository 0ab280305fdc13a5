package brilabex.text.write;

/**
 * Recommended use:
 * - Invoke DEFAULT to get started.
 * - Invoke diffIndent(indent) to alter the indent option in the set.
 * - Invoke diffLineEndOption(lineEndOption) to alter the line-end option in the set.
 */
public class IndentingLineSinkOptions {

   public final Indent _indent;
   public final LineEndOption _lineEndOption;


   public IndentingLineSinkOptions (Indent indent, LineEndOption lineEndOption) {
      _indent = indent;
      _lineEndOption = lineEndOption;
   }


   public String toString() {
      // Shows the indent label and the line end label, e.g. "{ 2 spaces, System }".
      return "{ " + _indent._label + ", " + _lineEndOption + " }";
   }


   public IndentingLineSinkOptions diffIndent (Indent diffIndent) {
     return new IndentingLineSinkOptions(diffIndent, _lineEndOption);
   }

   
   public IndentingLineSinkOptions diffLineEndOption (LineEndOption diffLineEndOption) {
     return new IndentingLineSinkOptions(_indent, diffLineEndOption);
   }


   /**
    * Two-space indent with the line end taken from line.separator as read when LineEndOption is
    * initialised.
    */
   public static final IndentingLineSinkOptions DEFAULT
      = new IndentingLineSinkOptions (Indent.DEFAULT, LineEndOption.SYSTEM_PROPERTY);

}
