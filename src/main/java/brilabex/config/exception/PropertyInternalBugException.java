package brilabex.config.exception;

import brilabex.text.read.exception.InternalBugException;

/**
 * Unchecked; a failure inside PropertiesView that should be impossible, with its cause kept.
 */
public class PropertyInternalBugException extends InternalBugException
{
  public PropertyInternalBugException(String message, Throwable cause)
  {
    super(message);
    // The cause is attached after construction. initCause may be called only once on a throwable.
    initCause(cause);
  }
}
