package brilabex.misc;

import java.io.File;

/** Constant strings shared by the library */
public class Constants {
   public static final String LINE_END = System.lineSeparator();
   public static final String FILE_SEP = File.separator;
   /** The one-character string U+0000. */
   public static final String NULL_STRING = "\u0000";
}
