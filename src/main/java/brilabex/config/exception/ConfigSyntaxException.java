package brilabex.config.exception;

import java.io.File;

import brilabex.text.read.exception.SyntaxException;

/**
 * A line of a config file that breaks the config syntax; the message becomes "file, line N:
 * message".
 */
public class ConfigSyntaxException extends SyntaxException
{
  public ConfigSyntaxException(String message, File file, int lineNr)
  {
    // String.valueOf makes a null file print as "null" rather than throw.
    super(String.valueOf(file), lineNr, message);
  }
}
