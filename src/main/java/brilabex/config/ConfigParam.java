package brilabex.config;

import java.io.File;

class ConfigParam
{
  public final String _name;
  public final String _value;
  public final File _file;
  public final int _lineNr;

  public ConfigParam(String name, String value, File file, int lineNr)
  {
    _name = name;
    _value = value;
    _file = file;
    _lineNr = lineNr;
  }

  /**
   * Backslashes, dollars and control characters are shown escaped, and the value is quoted when it
   * starts or ends with whitespace or a quote, so that reading it back through evaluateExpression,
   * which trims and strips one pair of outer quotes, gives the same text.
   */
  public String valueForDisplay()
  {
    // An empty value is shown as "" so the line is not read as missing a value.
    if (_value.length() == 0)
      return "\"\"";
    // The backslash is escaped first, so the backslashes added for the others stay single.
    String value2 = _value.replace("\\", "\\\\").
                           replace("$", "\\$").
                           replace("\r", "\\r").
                           replace("\n", "\\n").
                           replace("\t", "\\t");
    char ch0 = value2.charAt(0);
    char chE = value2.charAt(value2.length() - 1);
    if ((!Character.isWhitespace(ch0)) && (ch0 != '"') && (!Character.isWhitespace(chE)) && (chE != '"'))
      return value2;
    return "\"" + value2 + "\"";
  }
}
