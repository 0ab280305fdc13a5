package brilabex.config.exception;

import brilabex.text.read.exception.SemanticException;

/**
 * A config file or file reference that can not be used: missing, not a normal file, or a wrong
 * number of files.
 */
public class ConfigReferenceException extends SemanticException
{
  /**
   * The message is kept as given, for example a count of files out of range.
   */
  public ConfigReferenceException(String message)
  {
    super(message);
  }
}
