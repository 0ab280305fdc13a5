package brilabex.config.exception;

import brilabex.config.PropertySourceDescription;
import brilabex.text.read.exception.SemanticException;

/**
 * A required property is absent; the message becomes "source: property name not found".
 */
public class PropertyNotFoundException extends SemanticException
{
  public PropertyNotFoundException(String name, PropertySourceDescription source)
  {
    // The source prints as "file <path>", giving for example "file t.cfg: property none not
    // found".
    super(String.valueOf(source), "property " + name + " not found");
  }
}
