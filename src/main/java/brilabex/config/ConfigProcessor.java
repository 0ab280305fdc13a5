/*
 * Stores configuration settings parsed from name=value lines and expands escapes and variable
 * references in both name and value. Every setting is kept in order in a list, while a map holds
 * the latest setting for each name. A reference is resolved against the map when its line is
 * evaluated, so it sees only settings made earlier. The output methods walk the list and use the
 * map to tell whether an entry is the final one for its name.
 */
package brilabex.config;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brilabex.config.exception.ConfigSyntaxException;
import brilabex.misc.Constants;
import brilabex.text.read.CursoredString;

public class ConfigProcessor
{
  /**
   * Syntax rules for expressions (class CursoredString is used for tokenising)
   * A backslash must always be escaped with another backslash. Any other
   * character after a backslash than the ones listed below is invalid.
   * $$AB_CD.65 = Reference to a system property name
   * $AB_CD.65  = Reference to a config property name
   * \$ = $ (escaping a dollar with a backslash, used to stop preceding $ from
   *     causing variable name recognition)
   * \\ = \
   * \n = newline
   * \r = carriage return
   * \t = tab
   * {  = start grouping for variable name (only meaningful
   *        after start of variable name)
   * }  = end grouping for variable name (only meaningful
   *        after start of variable name)
   */
  
  /**
   * System properties are only referenced, never set by a property file.
   */
  
  private enum VarType {CONFIG, SYSTEM_PROP}
  
  /**
   * Every setting in reading order, repeated names included.
   */
  protected ArrayList <ConfigParam> _paramAl = new ArrayList <ConfigParam> ();
  /**
   * The latest setting per name: a later line with the same name replaces the entry.
   */
  protected HashMap <String, ConfigParam> _nameToParam =
    new HashMap <String, ConfigParam> ();
  
  public final PropertySourceDescription _sourceDesc;

  /**
   * [^=]+ stops at the first =, so the name cannot contain = while the value may, and a line
   * starting with = does not match.
   */
  protected final static Pattern _paramPattern =
    Pattern.compile("^([^=]+)\\=(.*)?$");

  public ConfigProcessor(PropertySourceDescription sourceDesc)
  {
    _sourceDesc = sourceDesc;
  }
  
  protected boolean tryParam(String line, File file, int lineNr)
    throws ConfigSyntaxException
  {
    Matcher paramMatcher = _paramPattern.matcher(line);
    if (!paramMatcher.matches())
      return false;
    String lhs = paramMatcher.group(1);
    String rhs = paramMatcher.group(2);
    // Names are evaluated too, so a name can be built from references.
    String name = evaluateExpression(lhs, file, lineNr);
    String value = evaluateExpression(rhs, file, lineNr);
    ConfigParam param = new ConfigParam(name, value, file, lineNr);
    _nameToParam.put(name, param);
    _paramAl.add(param);
    return true;
  }
  
  /**
   * After trimming, one pair of surrounding double quotes is stripped, which lets a value keep
   * leading or trailing blanks. Text then goes to buf, which points at the result or, while a
   * variable name is open, at the name buffer. With a set to 1, "${a}x" gives 1x. Without braces a
   * name runs to the end of the expression, so "$ax" looks up ax.
   */
  public String evaluateExpression(String expression, File file, int lineNr)
    throws ConfigSyntaxException
  {
    if (expression == null)
      return "";
    expression = expression.trim();
    int sLength = expression.length();
    if ((sLength >= 2) &&
        (expression.charAt(0) == '"') &&
        (expression.charAt(sLength - 1) == '"'))
      expression = expression.substring(1, sLength - 1);
    StringBuilder allBuf = new StringBuilder();
    StringBuilder buf = allBuf;
    StringBuilder varNameBuf = null;
    VarType varType = null;
    boolean varIsBraced = false;
    int varBraceLevel = 0;
    CursoredString cExpr = new CursoredString(expression);
    while (!cExpr.finished())
    {
      boolean varStart = false;
      // The two-character escapes are tested before the lone backslash, which then always raises
      // an error.
      if (cExpr.startsWith("\\n", true))
        buf.append('\n');
      else if (cExpr.startsWith("\\r", true))
        buf.append('\r');
      else if (cExpr.startsWith("\\t", true))
        buf.append('\t');
      else if (cExpr.startsWith("\\\\", true))
        buf.append('\\');
      else if (cExpr.startsWith("\\$", true))
        buf.append('$');
      else if (cExpr.startsWith("\\", true))
      {
        if (cExpr.finished())
          throw new ConfigSyntaxException("\\ at end of expression is invalid",
            file, lineNr);
        char ch = cExpr.consume();
        throw new ConfigSyntaxException("\\" + ch +
          " is invalid, escape char \\ does not go with " + ch,
          file, lineNr);
      }
      else if (cExpr.startsWith("$$$", true))
        throw new ConfigSyntaxException("$$$ is invalid", file, lineNr);
      else if (cExpr.startsWith("$$", true))
      {
        varStart = true;
        varType = VarType.SYSTEM_PROP;
      }
      else if (cExpr.startsWith("$", true))
      {
        varStart = true;
        varType = VarType.CONFIG;
      }
      else if (varNameBuf != null && (cExpr.startsWith("{", true)))
      {
        varBraceLevel++;
        varIsBraced = true;
        buf.append("{");
      }
      else if (varNameBuf != null && (cExpr.startsWith("}", true)))
      {
        if (varBraceLevel > 0)
        {
          varBraceLevel--;
          buf.append("}");
        }
        else if (varIsBraced)
        {
          derefVar(varNameBuf, varType, allBuf, file, lineNr);
          varNameBuf = null;
          varIsBraced = false;
          buf = allBuf;
        }
      }
      else
      {
        char ch = cExpr.consume();
        buf.append(ch);
      }
      if (varStart)
      {
        // A $ cannot start a reference while another name is still open, so references do not
        // nest.
        if (varNameBuf != null)
          throw new ConfigSyntaxException("$ in variabe name is invalid", file, lineNr);
        varNameBuf = new StringBuilder();
        buf = varNameBuf;
        if (cExpr.startsWith("{", true))
          varIsBraced = true;
        else
          varIsBraced = false;
        varBraceLevel = 0;
        
      }
    }
    // An unbraced name ends with the expression and is looked up here, while an unclosed brace is
    // an error.
    if (varNameBuf != null)
    {
      if (varIsBraced)
        throw new ConfigSyntaxException("Braced variable opened but not closed", file, lineNr);
      derefVar(varNameBuf, varType, allBuf, file, lineNr);
    }
    return allBuf.toString();
  }
  
  /**
   * Config names are looked up among settings already read and system names with
   * System.getProperty. A missing one is a syntax error for the current line, never an empty
   * value.
   */
  private void derefVar(StringBuilder varNameBuf, VarType varType, StringBuilder allBuf,
    File file, int lineNr) throws ConfigSyntaxException
  { 
    String varName = varNameBuf.toString();
    String value;
    if (varType == VarType.CONFIG)
    {
      ConfigParam param = _nameToParam.get(varName);
      if (param == null)
      {
        throw new ConfigSyntaxException("Reference to non-existing parameter " +
          varName, file, lineNr);
      }
      value = param._value;
    }
    else if (varType == VarType.SYSTEM_PROP)
    {
      value = System.getProperty(varName);
      if (value == null)
      {
        throw new ConfigSyntaxException("Reference to non-existing system property " +
          varName, file, lineNr);
      }
    }
    else
      throw new RuntimeException("Internal error, varType = " + varType);
    allBuf.append(value);
  }
  
  public String getValue(String name)
  {
    ConfigParam param = _nameToParam.get(name);
    if (param == null)
      return null;
    return param._value;
  }

  public Properties makeProperties()
  {
    Properties properties = new Properties();
    // The list is walked in order, so a repeated name ends with its last value.
    for (ConfigParam param : _paramAl)
      properties.setProperty(param._name, param._value);
    return properties;
  }

  public PropertiesView makePropertiesView()
  {
    Properties properties = makeProperties();
    return new PropertiesView(properties, _sourceDesc);
  }

  /**
   * Only the final value of each parameter is written.
   */
  public String makeConfigString()
  {
    StringBuilder buf = new StringBuilder();
    for (ConfigParam alParam : _paramAl)
    {
      ConfigParam mapParam = _nameToParam.get(alParam._name);
      // Identity with the map entry picks the last setting of each name, written where that last
      // setting appears in the list.
      if (alParam == mapParam)
      {
        buf.append(alParam._name).append("=").append(alParam.
          valueForDisplay()).append(Constants.LINE_END);
      }
    }
    return buf.toString();
  }

  public String makeTrace()
  {
    StringBuilder buf = new StringBuilder();
    for (ConfigParam alParam : _paramAl)
    {
      ConfigParam mapParam = _nameToParam.get(alParam._name);
      boolean isFinal = (alParam == mapParam);
      // The final setting of each name is marked with *, and the value is written raw, not in
      // display form.
      if (isFinal)
        buf.append("* ");
      else
        buf.append("  ");
      String fileName;
      // Falls back to the bare file name when the canonical path cannot be obtained.
      try
      { fileName = alParam._file.getCanonicalPath(); }
      catch (IOException exc)
      { fileName = alParam._file.getName(); }
      buf.append(fileName).append(", ").append(alParam._lineNr).append(": ");
      buf.append(alParam._name).append("=").append(alParam._value).append(Constants.LINE_END);
    }
    return buf.toString();
  }

  /**
   * Each parameter is preceded by a comment line giving its file and line
   * number. Only the final value of a particular parameter is written as a
   * setting, earlier ones are written as comments.
   */
  public String makeAnnotatedConfigString()
  {
    StringBuilder buf = new StringBuilder();
    for (ConfigParam alParam : _paramAl)
    {
      String fileName;
      try
      { fileName = alParam._file.getCanonicalPath(); }
      catch (IOException exc)
      { fileName = alParam._file.getName(); }
      buf.append("# ").append(fileName).append(", ").append(alParam._lineNr).append(Constants.LINE_END);
      ConfigParam mapParam = _nameToParam.get(alParam._name);
      boolean isFinal = (alParam == mapParam);
      // Earlier settings of a repeated name get a leading "# " so they read as comments.
      if (!isFinal)
        buf.append("# ");
      buf.append(alParam._name).append("=").append(alParam.
        valueForDisplay()).append(Constants.LINE_END);
    }
    return buf.toString();
  }
}
