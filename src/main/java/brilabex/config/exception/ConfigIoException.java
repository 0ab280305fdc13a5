package brilabex.config.exception;

import java.io.File;

import brilabex.config.ConfigInvokeStack;
import brilabex.text.read.exception.ReadIoException;

/**
 * An IOException met while finding or reading a config file; the message ends with the cause's
 * message.
 */
public class ConfigIoException extends ReadIoException
{
  public ConfigIoException(String message, Exception cause)
  {
    // The cause must not be null, since its message is read here.
    super(message + ": " + cause.getMessage(), cause);
  }

  /**
   * The message becomes "file: message: cause message".
   */
  public ConfigIoException(String message, File file, Exception cause)
  {
    super(String.valueOf(file), message + ": " + cause.getMessage(), cause);
  }

  /**
   * Like the file form, with the chain of referencing files and lines after the file.
   */
  public ConfigIoException(String message, File file, ConfigInvokeStack invokeStack,
    Exception cause)
  {
    // The file comes first and the chain of referencing files and lines follows in parentheses.
    super(file + " (referenced from " + invokeStack + ")",
      message + ": " + cause.getMessage(), cause);
  }
}
