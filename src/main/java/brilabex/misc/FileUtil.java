/*
 * Static helpers for file handling: writing a string to a file, resolving a relative path against
 * a context directory, and opening a FileWriter only after checking that the target's parent
 * directory exists. makeFileWriter calls verifyForCreation first, so a missing directory is
 * reported as an unchecked RuntimeException naming the highest missing ancestor instead of
 * surfacing as FileWriter's IOException. findFile resolves "." and ".." itself by walking parent
 * links rather than canonicalizing the path.
 */
package brilabex.misc;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.StringTokenizer;

/** Static methods for files */
public class FileUtil {
   /**
    * Allocates File arrays of the requested size for generic code that cannot create a File[]
    * itself; the elements start as null.
    */
   public static final ArrayMaker<File> FILE_ARRAY_MAKER = new ArrayMaker<File>(){
      public File[] newArray(int size) {
         return new File[size];
      }
   };
   
	/**
	 * PrintStream(File) creates the file or truncates an existing one and writes with the platform
	 * default charset; the stream is closed only after printing completes.
	 */
	public static void stringToFile(String s, File file) throws FileNotFoundException {
   	PrintStream pStream = new PrintStream(file);
		pStream.print(s);
		pStream.close();
	}

   /**
    * Returns a file based on a given file in a context directory. If the given file
    * is already absolute, it is returned. If it is relative, the absolute File
    * is returned based on contextDir.
    * 
    * @param contextDir must be an existing directory or an Exception will be thrown
    */
   public static File findFile(File givenFile, File contextDir) throws IOException {
      if (!contextDir.exists())
         throw new FileNotFoundException("context directory " + contextDir + " does not exist");
      if (!contextDir.isDirectory())
         throw new IOException("context directory " + contextDir + " is not a directory");
      if (givenFile.isAbsolute())
         return givenFile;
      // Resolution starts at contextDir and moves down or up one name at a time, so the result is
      // built from contextDir's own path and is not canonicalized.
      File currentFile = contextDir;
      String givenFileName = givenFile.getPath();
      // Both '/' and '\' are treated as separators, and consecutive separators yield no empty
      // tokens; for example "a/../b/./c" against "/x" goes /x/a, then /x, then /x/b, then stays
      // for ".", then ends at /x/b/c.
      StringTokenizer tokeniser = new StringTokenizer(givenFileName, "/\\");
      while (tokeniser.hasMoreTokens()) {
         String namePiece = tokeniser.nextToken();

         if (namePiece.equals(".")) {
            continue;
         } else if (namePiece.equals("..")) {
            currentFile = currentFile.getParentFile();
            // A ".." that climbs above the top of contextDir's path gives a null parent, which is
            // reported as an IOException instead of being passed on.
            if (currentFile == null)
               throw new IOException("file " + givenFile + " goes back to far for contextDir " + contextDir);
         } else {
            currentFile = new File(currentFile, namePiece);
         }
      }
      return currentFile;
   }
   
	public static FileWriter makeFileWriter(File file) {
      // Checking first turns a missing directory into a message naming which ancestor is absent;
      // the FileWriter itself truncates any existing file, and the caller must close it.
      verifyForCreation(file);
		try {
			return new FileWriter(file);
      } catch (IOException e) {
         throw new RuntimeException(e.getMessage(), e);
      }
	}

   /**
    * Succeeds silently when the canonical parent of file exists and is a directory; otherwise it
    * throws a RuntimeException, and it throws nothing checked.
    */
   public static void verifyForCreation(File file) {
      // get canonical file
      File canonicalFile;
      try {
         canonicalFile = file.getCanonicalFile();
      } catch (IOException e) {
         throw new RuntimeException("Could not get canonical path for " + file);
      }
      
      // get parent dir
      File parentDir = canonicalFile.getParentFile();
      
      // verify that parent dir exists
      if (!parentDir.exists()) {
         String fileInMessageString = makeFileStringForErrorMessage(file, canonicalFile);
         // For a target /a/b/c/f.txt where only /a exists, the parent /a/b/c is missing and the
         // walk reports /a/b as the missing ancestor.
         File furthestNonExistentAncestor = furthestNonExistentAncestorForNonExistentCanonicalFile(parentDir);
         throw new RuntimeException("Can not create " + fileInMessageString + " because " + 
               furthestNonExistentAncestor + " does not exist");         
      }
      
      // verify that parent is a directory
      if (!parentDir.isDirectory()) {
         String fileInMessageString = makeFileStringForErrorMessage(file, canonicalFile);
         throw new RuntimeException("Can not create " + fileInMessageString + " because " +
               parentDir + " is a file other than a directory");
      }
   }

   /**
    * The canonical path is added only when it differs from the given path, so a relative or
    * symlinked argument shows both forms.
    */
   private static String makeFileStringForErrorMessage(File file, File canonicalFile) {
      String fileString = file.toString();
      String fileCanonicalFileString = canonicalFile.toString();
      String fileInMessageString;
      if (fileString.equals(fileCanonicalFileString)) {
         fileInMessageString = "File " + fileString;
      } else {
         fileInMessageString = "File " + fileString + " with canonical path " + fileCanonicalFileString;
      }
      return fileInMessageString;
   }
   
   /**
    * Climbs from a missing directory while its parent is also missing, stopping at the first one
    * whose parent exists or at the filesystem top when there is no parent.
    */
   private static File furthestNonExistentAncestorForNonExistentCanonicalFile(File file) {
      // assumes file is a canonicalFile
      
      File parent = file.getParentFile();
      if (parent == null) {
         return file;
      }
      if (parent.exists()) {
         return file;
      } else {
         return furthestNonExistentAncestorForNonExistentCanonicalFile(parent);
      }
   }

}
