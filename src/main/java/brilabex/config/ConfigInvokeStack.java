/*
 * Holds the chain of file references being followed, as a list used as a stack: add pushes at the
 * end, and pop and last work on the end, throwing a RuntimeException when the stack is empty. Each
 * element records the referencing file, as written and canonical, with the line of the reference.
 */
package brilabex.config;

import java.io.File;
import java.util.ArrayList;

/**
 * This class is not thread safe and should not be shared between threads.
 */

public class ConfigInvokeStack extends ArrayList<ConfigInvokeStack.Element>
{
  public static class Element
  {
    public final File _originalFile;
    public final File _canonicalFile;
    public final int _lineNr;

    public Element(File originalFile, File canonicalFile, int lineNr)
    {
      _originalFile = originalFile;
      _canonicalFile = canonicalFile;
      _lineNr = lineNr;
    }

    public String toString()
    {
      String oString = _originalFile.toString();
      String cString = _canonicalFile.toString();
      // The canonical name is added only when it differs from the name as written.
      if (oString.equals(cString))
        return oString + ", " + _lineNr;
      return oString + ", " + _lineNr + " (canonical name is " + cString + ")";
    }
  }

  public void pop()
  {
    verifyStackNotEmpty();
    int lastIndex = size() - 1;
    this.remove(lastIndex);
  }

  public Element last()
  {
    verifyStackNotEmpty();
    int lastIndex = size() - 1;
    return this.get(lastIndex);
  }

  private void verifyStackNotEmpty()
  {
    if (size() < 1)
      throw new RuntimeException("Internal error, stack is unexpectedly empty");
  }

  public String referencedFromString()
  {
    Element last = last();
    return " referenced from " + last._canonicalFile + ", line " + last._lineNr;
  }

  public String toString()
  {
    StringBuilder buf = new StringBuilder();
    for (int i = size() - 1; i >= 0; i--)
    {
      Element element = get(i);
      buf.append(element);
      if (i > 0)
        buf.append(" <- ");
    }
    return buf.toString();
  }

  public String toMultiLineString()
  {
    StringBuilder buf = new StringBuilder();
    for (int i = size() - 1; i >= 0; i--)
    {
      Element element = get(i);
      buf.append("  ");
      buf.append(element);
      if (i > 0)
        buf.append("\n");
    }
    return buf.toString();
  }
}
