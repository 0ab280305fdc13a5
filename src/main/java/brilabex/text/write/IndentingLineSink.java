package brilabex.text.write;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

/**
 * This class is useful for a Writer which supplies line-based
 * text (for example, some kind of tree). The class keeps track of
 * an indent level, which the user can increment or decrement, and
 * writes that many indents at the start of each line. It is up to
 * the user to write one line at a time (if the user violates this
 * convention then correct indenting may be lost in the output).
 */
public class IndentingLineSink {


   private final Writer _writer;
   public final Indent _indent;
   public final String _lineEnd;

   private boolean _atLineBoundary = true;
   private int _level = 0;

   /**
    * Counts line ends written so far plus one, so it is the number of the line currently being
    * written.
    */
   private int _lineNr = 1;


   public IndentingLineSink() {
      this (IndentingLineSinkOptions.DEFAULT);
   }
   
   
   public IndentingLineSink (IndentingLineSinkOptions options) {
      // Writes to memory; the result is read back through toString.
      this (new StringWriter(), options);
   }

   
   public IndentingLineSink (File file) {
      this (file, IndentingLineSinkOptions.DEFAULT);
   }
   
   
   public IndentingLineSink (File file, IndentingLineSinkOptions options) {
      this(fileToWriter(file), options);
   }


   public IndentingLineSink (Writer writer) {
     this (writer, IndentingLineSinkOptions.DEFAULT);
   }

   
   public IndentingLineSink (Writer writer, IndentingLineSinkOptions options) {
      _writer = writer;
      _indent = options._indent;
      _lineEnd = options._lineEndOption._lineEndStr;
   }


   private static FileWriter fileToWriter (File file) {
       try {
         // Uses the platform default charset and truncates any existing file.
         return new FileWriter(file);
       }
       catch (IOException e) {
          throw new RuntimeException ("Could not make FileWriter from file " + file, e);
       }
   }

   
   public void incrementLevel() {
      // Affects only lines started afterwards; a line already begun keeps its indentation.
      _level++;
   }
   
   
   public void decrementLevel() {
      if (_level == 0) {
         throw new RuntimeException ("Attempt to decrement level when level is 0");
      }
      _level--;
   }

   
   public int level() {
      return _level;
   }

   
   /**
    * Writes an indent (or indents) followed by the line contents
    * and a line end, leaving the writer at the start of a new line.
    */
   public void writeLine (String coreLine) {
      // Calls startLine unconditionally, so calling writeLine after sinkPiece without endLine
      // indents in the middle of a line.
      startLine();
      sinkPiece (coreLine);
      endLine();
   }


   /**
    * If at start of line then write an indent (or indents)
    * followed by the given piece.
    */
   public void sinkPiece (String piece) {
      if (_atLineBoundary) {
         startLine();
      }
      write (piece); 
   }


   public void endLine() {
      write (_lineEnd);
      _atLineBoundary = true;
      _lineNr++;
   }


   private void startLine() {
      // Writes the indent _level times, e.g. level 3 with two spaces gives six spaces.
      for (int i = 0; i < _level; i++) {
         write(_indent._indent);
      }
      _atLineBoundary = false;
   }
   

   private void write (String s) {
      try {
         _writer.write(s);
      }
      catch (IOException e) {
         throw new RuntimeException ("Could not write to Writer", e);
      }
   }


   public void close() {
      try {
         _writer.close();
      }
      catch (IOException e) {
         throw new RuntimeException ("Could not close Writer", e);
      }
   }

   
   public int lineNr() {
      return _lineNr;
   }


   public String toString() {
      // Gives the written text only for a StringWriter; other writers use their own toString.
      return _writer.toString();
   }




}
