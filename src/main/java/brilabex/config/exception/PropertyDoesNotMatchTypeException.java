/*
 * Builds one message for a property value that can not be converted, of the form "source: property
 * name with value v does not match type T". The constructors that take a Class pass the class's
 * full name, and only the last of them keeps a cause.
 */
package brilabex.config.exception;

import brilabex.config.PropertySourceDescription;
import brilabex.misc.StringUtil;
import brilabex.text.read.exception.SemanticException;

/**
 * A property value that can not be read as the requested type. The value is shown only when it is
 * plain printable.
 */
public class PropertyDoesNotMatchTypeException extends SemanticException
{
  public PropertyDoesNotMatchTypeException(String name, String value, String typeName,
    PropertySourceDescription source)
  {
    super(makeMessage(name, value, typeName, source));
  }

  public PropertyDoesNotMatchTypeException(String name, String value, Class<?> type,
    PropertySourceDescription source)
  {
    this(name, value, type.getName(), source);
  }

  public PropertyDoesNotMatchTypeException(String name, String value, Class<?> type,
    PropertySourceDescription source, Throwable cause)
  {
    super(makeMessage(name, value, type.getName(), source), cause);
  }

  private static String makeMessage(String name, String value, String typeName,
    PropertySourceDescription source)
  {
    // The helper gives "value x" for a plain printable value and "non-plain-printable value"
    // otherwise; for example name i, value x and type int give "...: property i with value x does
    // not match type int".
    return source + ": property " + name + " with " +
      StringUtil.namedValueToPlainPrintablePhrase("value", value) +
      " does not match type " + typeName;
  }
}
