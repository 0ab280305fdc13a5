/*
 * Builds a fixed, readable text naming where a set of properties was loaded from, and returns it
 * from toString; PropertiesView puts this text into its own toString and its read-error
 * exceptions.
 */
package brilabex.config;

import java.io.File;

public class PropertySourceDescription 
{
  public final String _text;

  public PropertySourceDescription( String text )
  {
    _text = text;
  }
  
  public PropertySourceDescription( File file )
  {
    _text = "file " + file;
  }
  
  /**
   * A null array gives "null file set", and two files a and b give "files a, b".
   */
  public PropertySourceDescription( File[] files )
  {
    if ( files == null )
    {
      _text = "null file set";
    }
    else
    if ( files.length == 0 )
    {
      _text = "empty file set";
    }
    else
    if ( files.length == 1 )
    {
      _text = "file " + files[0];
    }
    else
    {
      StringBuffer buf = new StringBuffer( "files " );
      for ( int i = 0; i < files.length; i++ )
      {
        if ( i > 0 )
        {
          buf.append( ", " );
        }
        buf.append( files[i] );
      }
      _text = buf.toString();
    }
  }
  
  @Override
  public String toString()
  {
    return _text;
  }
}
