/*
 * Reads one or more configuration files line by line into the name-to-value settings held by
 * ConfigProcessor, following "&include" and "&call" lines into further files. Each top-level file
 * is checked and canonicalised before any reading, then read with its own ConfigInvokeStack. That
 * stack records the chain of referencing files and lines, so relative references resolve against
 * the referencing file and errors can say where they came from. Each line must be blank, a #
 * comment, an include, a call or a name=value setting, tried in that order. Included files are
 * read at most once per reader, tracked by canonical path across all top-level files, while called
 * files are read at every call.
 */
package brilabex.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashSet;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brilabex.config.exception.ConfigIoException;
import brilabex.config.exception.ConfigReferenceException;
import brilabex.config.exception.ConfigSyntaxException;
import brilabex.misc.Constants;
import brilabex.text.read.exception.ReadException;

public class ConfigFileReader extends ConfigProcessor
{
  /**
   * The leading ^.* lets the keyword appear anywhere in the line, and the group runs from after
   * the whitespace to the last non-blank character, so trailing blanks are dropped but inner ones
   * are kept.
   */
  protected final static Pattern _includePattern =
    Pattern.compile("^.*\\&include\\s+(.*\\S)\\s*$");
  protected final static Pattern _callPattern =
    Pattern.compile("^.*\\&call\\s+(.*\\S)\\s*$");
  /**
   * Matches empty or whitespace-only lines and lines whose first non-blank character is #, while a
   * # after other text does not make a comment.
   */
  protected final static Pattern _nonLinePattern =
    Pattern.compile("^\\s*(\\#.*)?$");

  /**
   * Canonical path strings of files already reached through &include. Top-level files are not
   * added, so an include naming a top-level file still reads it once more.
   */
  protected HashSet<String> _includeHs = new HashSet<String>();

  /**
   * File must be an existing normal file.
   */
  public ConfigFileReader(File file) throws ReadException
  {
    this(new File[] {file});
  }

  /**
   * File names must refer to existing normal files.
   */
  public ConfigFileReader(String[] fileNames) throws ReadException
  {
    // The names become File objects twice: once kept as written, for the source description and
    // the invoke stack, and once checked and canonicalised, for reading.
    this(fileNamesToFiles(fileNames), fileNamesToCheckedCanonicalFiles(fileNames));
  }

  /**
   * Files must be valid.
   */
  private static File[] fileNamesToCheckedCanonicalFiles(String[] fileNames)
    throws ReadException
  {
    File[] files = fileNamesToFiles(fileNames);
    return filesToCheckedCanonicalFiles(files);
  }

  private static File[] fileNamesToFiles(String[] fileNames)
  {
    File[] files = new File[fileNames.length];
    for (int i = 0; i < files.length; i++)
      files[i] = new File(fileNames[i]);
    return files;
  }

  /**
   * Each file is canonicalised and then must exist and be a normal file. The directory test comes
   * first only to give the more specific message, since a directory also fails isFile. The first
   * failing file stops the check with an exception.
   */
  private static File[] filesToCheckedCanonicalFiles(File[] files)
    throws ReadException
  {
    File[] canonicalFiles = new File[files.length];
    for (int i = 0; i < canonicalFiles.length; i++)
    {
      try
      {
        canonicalFiles[i] = files[i].getCanonicalFile();
      }
      catch (IOException exc)
      {
        throw new ConfigIoException("File " + files[i] +
          " can not be converted to canonical form ", exc);
      }
      if (!canonicalFiles[i].exists())
        throw new ConfigReferenceException("File " + files[i] + " does not exist");
      if (canonicalFiles[i].isDirectory())
        throw new ConfigReferenceException("File " + files[i] + " is a directory");
      if (!canonicalFiles[i].isFile())
        throw new ConfigReferenceException("File " + files[i] + " is not a normal file");
    }
    return canonicalFiles;
  }

  /**
   * Files must be existing normal files.
   */
  public ConfigFileReader(File[] files) throws ReadException
  {
    // The check runs inside the this(...) argument, so bad files are rejected before the
    // superclass is built or anything is read.
    this(files, filesToCheckedCanonicalFiles(files));
  }

  /**
   * Files are read in array order into one parameter map, so a name set in a later file replaces
   * an earlier one, and later files can reference parameters from earlier ones. Reading starts
   * after super returns, when _includeHs and the superclass collections exist.
   */
  private ConfigFileReader(File[] originalFiles, File[] canonicalFiles)
    throws ReadException
  {
    super(new PropertySourceDescription(originalFiles));
    for (int i = 0; i < canonicalFiles.length; i++)
    {
      ConfigInvokeStack invokeStack = new ConfigInvokeStack();
      readFile(originalFiles[i], canonicalFiles[i], invokeStack);
    }
  }

  /**
   * Files must be valid.
   */
  private void readFile(File originalFile, File canonicalFile,
    ConfigInvokeStack invokeStack) throws ReadException
  {
    FileReader fReader;
    // Counted before each read, so the first line is 1 and skipped lines still count.
    int lineNr = 0;
    try
    { fReader = new FileReader(canonicalFile); }
    catch (FileNotFoundException exc)
    { throw new ConfigIoException("Making file reader", canonicalFile, exc); }
    BufferedReader bReader = new BufferedReader(fReader);
    try
    {
      String line = null;
      do
      {
        lineNr++;
        try
        { line = bReader.readLine(); }
        catch (IOException exc)
        { throw new ConfigIoException("Reading line", canonicalFile, exc); }
        if (line == null)
          break;
        // The order matters: a line holding "&include " or "&call " anywhere, even after an =, is
        // taken as a reference and not a setting.
        if (tryNonLine(line))
          continue;
        if (tryInclude(line, originalFile, canonicalFile, lineNr, invokeStack))
          continue;
        if (tryCall(line, originalFile, canonicalFile, lineNr, invokeStack))
          continue;
        if (tryParam(line, canonicalFile, lineNr))
          continue;
        throw new ConfigSyntaxException("line did not match any allowable pattern",
          canonicalFile, lineNr);
      } while (true);
    }
    finally
    {
      // Close failures are swallowed so they cannot replace an exception already leaving the try
      // block.
      try
      { bReader.close(); }
      catch (IOException exc) { }
    }
  }

  private boolean tryNonLine(String line)
  {
    Matcher nonLineMatcher = _nonLinePattern.matcher(line);
    if (nonLineMatcher.matches())
      return true;
    return false;
  }

  private boolean tryInclude(String line, File originalReferencingFile,
    File canonicalReferencingFile, int lineNr, ConfigInvokeStack invokeStack)
    throws ReadException
  {
    Matcher includeMatcher = _includePattern.matcher(line);
    if (!includeMatcher.matches())
      return false;
    String fileName = includeMatcher.group(1);
    // true: the file is skipped if any include in this reader has already read it.
    doFileReference(fileName, originalReferencingFile, canonicalReferencingFile,
      lineNr, invokeStack, /* avoidReread= */ true);
    return true;
  }

  private boolean tryCall(String line, File originalReferencingFile,
    File canonicalReferencingFile, int lineNr, ConfigInvokeStack invokeStack)
    throws ReadException
  {
    Matcher callMatcher = _callPattern.matcher(line);
    if (!callMatcher.matches())
      return false;
    String fileName = callMatcher.group(1);
    // false: a called file is read again at every call.
    doFileReference(fileName, originalReferencingFile, canonicalReferencingFile,
      lineNr, invokeStack, /* avoidReread= */ false);
    return true;
  }

  private void doFileReference(String fileName, File originalReferencingFile,
    File canonicalReferencingFile, int lineNr, ConfigInvokeStack invokeStack,
    boolean avoidReread) throws ReadException
  {
    // The referencing file and line are pushed so the target resolves relative to them and nested
    // errors report the chain. Popping in finally keeps the stack matching the nesting even when
    // reading the target throws.
    ConfigInvokeStack.Element stackElement = new ConfigInvokeStack.Element(
      originalReferencingFile, canonicalReferencingFile, lineNr);
    invokeStack.add(stackElement);
    try
    { doFileReference(fileName, invokeStack, avoidReread); }
    finally
    {
      invokeStack.pop();
    }
  }

  /**
   * With avoidReread the canonical path is recorded before reading. An include that leads back,
   * directly or through other files, to an already included file therefore returns at once. The
   * unresolved name is passed on for messages.
   */
  private void doFileReference(String fileName, ConfigInvokeStack invokeStack, boolean avoidReread)
    throws ReadException
  {
    File originalFile = new File(fileName);
    File canonicalFile;
    if (originalFile.isAbsolute())
    {
      try
      { canonicalFile = originalFile.getCanonicalFile(); }
      catch (IOException exc)
      { throw new ConfigIoException("converting to canonical file", originalFile, exc); }
    }
    else
      canonicalFile = resolveFileReference(fileName, invokeStack);
    if (avoidReread)
    {
      String canonicalFileName = canonicalFile.toString();
      if (_includeHs.contains(canonicalFileName))
        return;
      _includeHs.add(canonicalFileName);
    }
    readFile(originalFile, canonicalFile, invokeStack);
  }

  private File resolveFileReference(String referencedFileName,
    ConfigInvokeStack invokeStack) throws ReadException
  {
    File referencedFile = new File(referencedFileName);
    if (referencedFile.isAbsolute())
    {
      try
      {
        return referencedFile.getCanonicalFile();
      }
      catch (IOException exc)
      { throw new ConfigIoException("making canonical file from ", referencedFile,
        invokeStack, exc); }
    }
    ConfigInvokeStack.Element referencing = invokeStack.last();
    File referencedFileInProgress = referencing._canonicalFile.getParentFile();
    // Example: for the pieces .., common and base.cfg referenced from /etc/app/main.cfg, the walk
    // goes /etc/app, /etc, /etc/common (must exist and be a directory), then /etc/common/base.cfg
    // (must exist). A "." piece leaves the position unchanged.
    StringTokenizer tokeniser = new StringTokenizer(referencedFileName, Constants.FILE_SEP);
    while (tokeniser.hasMoreTokens())
    {
      String nextPiece = tokeniser.nextToken();
      if (nextPiece.equals("."))
        continue;
      if (nextPiece.equals(".."))
      {
        referencedFileInProgress = referencedFileInProgress.getParentFile();
        // Too many .. pieces climb above the file-system root, where getParentFile returns null.
        if (referencedFileInProgress == null)
          throw new ConfigReferenceException("Relative file name " + referencedFileName +
            invokeStack.referencedFromString() + " contains to many .. components");
      }
      else
      {
        referencedFileInProgress = new File(referencedFileInProgress, nextPiece);
        if (!referencedFileInProgress.exists())
          throw new ConfigReferenceException("Relative file name " + referencedFileName +
            invokeStack.referencedFromString() + " leads to file " + referencedFileInProgress +
            " which does not exist");
        // Only the last piece may name a non-directory.
        if (!referencedFileInProgress.isDirectory())
        {
          if (tokeniser.hasMoreTokens())
            throw new ConfigReferenceException("Relative file name " + referencedFileName +
              invokeStack.referencedFromString() + " leads to file " + referencedFileInProgress +
              " which should be a directory but is not");
        }
      }
    }
    // Also rejects a name with no pieces or ending in .., which leaves the walk on a directory.
    if (!referencedFileInProgress.isFile())
      throw new ConfigReferenceException("Relative file name " + referencedFileName +
        invokeStack.referencedFromString() + " combines with referencing file to file " +
        referencedFileInProgress + " which should be a normal file but is not");
    try
    {
      return referencedFileInProgress.getCanonicalFile();
    }
    catch (IOException exc)
    { throw new ConfigIoException("File name " + referencedFileName +
        invokeStack.referencedFromString() + ", leads to " + referencedFileInProgress +
        " which can not be converted to canonical file", exc); }
  }

  public static ConfigFileReader fromArgs(String[] args, int minConfigFileQty,
    int maxConfigFileQty) throws ReadException
  {
    // Both bounds are inclusive. The message gives one number, "m or n" for adjacent bounds, or "m
    // to n": bounds 1 and 3 with no arguments report "1 to 3".
    if ((args.length < minConfigFileQty) || (args.length > maxConfigFileQty))
    {
      String qtyRangeString;
      if (minConfigFileQty == maxConfigFileQty)
        qtyRangeString = "" + minConfigFileQty;
      else if (minConfigFileQty + 1 == maxConfigFileQty)
        qtyRangeString = "" + minConfigFileQty + " or " + maxConfigFileQty;
      else
        qtyRangeString = "" + minConfigFileQty + " to " + maxConfigFileQty;
      throw new ConfigReferenceException("number of expected configuration files is " +
        qtyRangeString + " but number of arguments is " + args.length);
    }
    return new ConfigFileReader(args);
  }

  public static PropertiesView propertiesViewFromArgs(String[] args,
    int minConfigFileQty, int maxConfigFileQty) throws ReadException
  {
    ConfigFileReader reader = fromArgs(args, minConfigFileQty, maxConfigFileQty);
    return reader.makePropertiesView();
  }

  public static PropertiesView propertiesViewFromFile(File file) throws ReadException
  {
    ConfigFileReader reader = new ConfigFileReader(file);
    return reader.makePropertiesView();
  }
}
