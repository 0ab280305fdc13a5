package brilabex.config;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Properties;

import brilabex.config.exception.PropertyDoesNotMatchTypeException;
import brilabex.config.exception.PropertyInternalBugException;
import brilabex.config.exception.PropertyNotFoundException;
import brilabex.misc.Constants;
import brilabex.text.read.exception.SuppliedClassNotEnumException;
import brilabex.text.read.exception.SuppliedClassNotStringMappedException;

/**
 * A view on a Java JDK Properties instance.
 * 
 * The view defines the semantics of "get" type methods on the Properties instance, see the 
 * methods stringN(), stringE() and stringD().
 * 
 * This class is not immutable, properties can be removed from and added to the contained 
 * Properties instance at runtime. 
 */
public class PropertiesView {

  private final Properties _properties;
  public final PropertySourceDescription _sourceDesc;

  /**
   * Construct an instance. Takes the Properties instance as well as a source description, 
   * which is used in exception messages on property read errors.
   */
  public PropertiesView( Properties properties, PropertySourceDescription sourceDesc )
  {
    _properties = properties;
    _sourceDesc = sourceDesc;
  }

  /**
   * Return string describing the contents of the inner Properties instance.
   */
  @Override
  public String toString()
  {
    StringBuilder buf = new StringBuilder();
    buf.append( getClass().getSimpleName() );
    buf.append( " loaded from " );
    buf.append( _sourceDesc );
    buf.append( Constants.LINE_END );

    // propertyNames() also walks the defaults chain of the Properties instance, so inherited
    // entries are listed too; the same keys count toward neither size() nor shadowing, since
    // getProperty below returns the overriding value.
    Enumeration<?> keyEnum = _properties.propertyNames();
    while ( keyEnum.hasMoreElements() )
    {
      Object keyO = keyEnum.nextElement();
      // Keys put in directly through the Hashtable API may be non-String objects; these are
      // skipped because getProperty only resolves String keys.
      if ( keyO instanceof String)
      {
        String key = (String) keyO;
        String value = _properties.getProperty( key );
        buf.append( key );
        buf.append( " = " );
        buf.append( value );
        buf.append( Constants.LINE_END );
      }
    }

    return buf.toString();
  }

  /**
   * Returns the number of properties in the inner Properties instance
   */
  public int propertyQty()
  {
    // size() counts only entries held directly, not those reached through a defaults Properties,
    // so it can be smaller than the number of lines toString() prints.
    return _properties.size();
  }

  /*
   * Simple string-type accessor methods.
   * 
   * The raw "string"-type mini-API is one of the core elements of the Properties view.
   */

  /**
   * Raw mini-API get method for strings. 
   * 
   * The null value is returned from failed lookups, but note there is no explicit
   * verification of proper contents of the inner properties instance.  
   * 
   * Arguments: 
   * name      - the name of the property
   *           
   * Returns:
   * The string or null if the name did not occur
   */
  public String stringN( String name )
  {
    // getProperty returns null both for an absent key and for a key whose entry is not a String,
    // so both cases look like "not found" to every N, E and D accessor.
    return _properties.getProperty( name );
  }

  /**
   * Raw mini-API get method for strings. 
   * 
   * Fails (i.e. throws) if no property of the given name is found. 
   * 
   * Arguments: 
   * name      - the name of the property; if not found, the exception is thrown
   *           
   * Returns:
   * The value if given name exists
   * 
   * Throws:
   * PropertyNotFoundException if unable to find property of given name  
   */
  public String stringE( String name ) throws PropertyNotFoundException 
  {
    String value = _properties.getProperty( name );
    if ( value == null ) 
    {
      throw new PropertyNotFoundException( name, _sourceDesc );
    }
    return value;
  }

  /**
   * Raw mini-API get method for strings. 
   * 
   * Use of this method returns the default value if no property of the given name is 
   * found. Note there is no explicit verification of proper contents of the inner 
   * properties instance.
   * 
   * Arguments: 
   * name            - the name of the property
   * defaultValue    - value to return for missing or null property values 
   *           
   * Returns:
   * The value for the given property name or default value it looked up property is null
   */  
  public String stringD( String name, String defaultValue )
  {
    String value = _properties.getProperty( name );
    // An empty string is a present value and is returned as is; only null falls back to
    // defaultValue.
    return ( value == null )? defaultValue :  value;
  }

  /*
   * Typed 'N' (nullable) accessor methods.
   * 
   * (Note the naming scheme of the N variant: boolN matches Boolean type)
   */

  /**
   * Like stringN but requires string vaue to correspond to boolean.
   * 
   * See stringN for argument and null-return details. Throws PropertyDoesNotMatchTypeException
   * if  value do not correspond to a boolean; the parse semantics are defined by stringToBool().
   */
  public Boolean boolN( String name ) throws PropertyDoesNotMatchTypeException
  {
    String valueS = stringN( name );
    if ( valueS == null )
    {
      return null;
    }

    // Returned Boolean is never null here; null only comes from the missing-property branch above.
    return stringToBool( name, valueS );
  }

  /*
   * Typed 'E' (exception) accessor methods.
   */

  /**
   * Like boolN but not null, throws PropertyNotFoundException instead.
   */
  public boolean boolE( String name ) throws PropertyNotFoundException, PropertyDoesNotMatchTypeException
  {
    String valueS = stringE( name );
    return stringToBool( name, valueS );
  }

  /*
   * Typed 'D' (default) accessor methods.
   */

  /**
   * Like boolN but not null, returns defaultValue instead.
   */  
  public boolean boolD( String name, boolean defaultValue ) throws PropertyDoesNotMatchTypeException
  {
    String valueS = stringN( name );
    if ( valueS == null )
    {
      return defaultValue;
    }
    
    return stringToBool( name, valueS );
  }

  /**
   * Common implementation for boolN, boolE, boolD
   */
  private boolean stringToBool( String name, String valueS ) throws PropertyDoesNotMatchTypeException
  {
    boolean value;
    // Matching ignores case but not surrounding whitespace, so "Yes" and "TRUE" parse while "
    // true" throws.
    if ( valueS.equalsIgnoreCase( "true" ) || valueS.equalsIgnoreCase( "yes" ) )
    {
      value = true;
    }
    else
    if ( valueS.equalsIgnoreCase( "false" ) || valueS.equalsIgnoreCase( "no" ) )
    {  
      value = false;
    }
    else
    {
      throw new PropertyDoesNotMatchTypeException( name, valueS, "boolean" , _sourceDesc );
    }
    
    return value;
  }

  // int  - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  /**
   * like boolN
   */
  public Integer intN( String name ) throws PropertyDoesNotMatchTypeException 
  {
    String valueS = stringN( name );
    if ( valueS == null )
    {
      return null;
    }

    return stringToInt( name, valueS );
  }

  /**
   * like boolE 
   */
  public int intE( String name ) throws PropertyNotFoundException, PropertyDoesNotMatchTypeException
  {
    String valueS = stringE( name );
    return stringToInt( name, valueS );
  }

  /**
   * like boolD
   */
  public int intD( String name, int defaultValue ) throws PropertyDoesNotMatchTypeException
  {
    String valueS = stringN( name );
    if ( valueS == null )
    {
      return defaultValue;
    }
    return stringToInt( name, valueS );
  }

  /**
   * Common implementation of intN, intE, intD
   */
  private int stringToInt( String name, String valueS ) throws PropertyDoesNotMatchTypeException 
  {
    int value;
    try
    {
      // parseInt rejects surrounding whitespace, decimals and values outside the int range, e.g.
      // "2147483648"; all of these surface as a type mismatch. A leading "+" or "-" is accepted.
      value = Integer.parseInt( valueS );
    }
    catch ( Exception e )
    {
      throw new PropertyDoesNotMatchTypeException( name, valueS, "int", _sourceDesc );
    }
    return value;
  }

  // long - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

  /**
   * like boolN
   */
  public Long longN( String name ) throws PropertyDoesNotMatchTypeException 
  {
    String valueS = stringN( name );
    if ( valueS == null )
    {
      return null;
    }

    return stringToLong( name, valueS );
  }

  /**
   * like boolE 
   */
  public long longE( String name ) throws PropertyNotFoundException, PropertyDoesNotMatchTypeException
  {
    String valueS = stringE( name );
    return stringToLong( name, valueS );
  }

  /**
   * like boolD
   */
  public long longD( String name, long defaultValue ) throws PropertyDoesNotMatchTypeException
  {
    String valueS = stringN( name );
    if ( valueS == null )
    {
      return defaultValue;
    }
    return stringToLong( name, valueS );
  }

  /**
   * Common implementation of longN, longE, longD
   */
  private long stringToLong( String name, String valueS ) throws PropertyDoesNotMatchTypeException 
  {
    long value;
    try
    {
      // Same rules as stringToInt but with the long range, so "2147483648" succeeds here.
      value = Long.parseLong( valueS );
    }
    catch ( Exception e )
    {
      throw new PropertyDoesNotMatchTypeException( name, valueS, "long", _sourceDesc );
    }
    return value;
  }

  // float - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

  /**
   * like boolN
   */
  public Float floatN( String name ) throws PropertyDoesNotMatchTypeException 
  {
    String valueS = stringN( name );
    if ( valueS == null )
    {
      return null;
    }

    return stringToFloat( name, valueS );
  }

  /**
   * like boolE 
   */
  public float floatE( String name ) throws PropertyNotFoundException, PropertyDoesNotMatchTypeException
  {
    String valueS = stringE( name );
    return stringToFloat( name, valueS );
  }

  /**
   * like boolD
   */
  public float floatD( String name, float defaultValue ) throws PropertyDoesNotMatchTypeException
  {
    String valueS = stringN( name );
    if ( valueS == null )
    {
      return defaultValue;
    }
    return stringToFloat( name, valueS );
  }

  /**
   * Common implementation of floatN, floatE, floatD
   */
  private float stringToFloat( String name, String valueS ) throws PropertyDoesNotMatchTypeException 
  {
    float value;
    try
    {
      // parseFloat trims whitespace and accepts forms such as "NaN", "Infinity", "1e3" and a
      // trailing "f" or "d"; out-of-range magnitudes become infinity or zero instead of throwing.
      value = Float.parseFloat( valueS );
    }
    catch ( Exception e )
    {
      throw new PropertyDoesNotMatchTypeException( name, valueS, "float", _sourceDesc );
    }
    return value;
  }

  // double - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 

  /**
   * like boolN
   */
  public Double doubleN( String name ) throws PropertyDoesNotMatchTypeException 
  {
    String valueS = stringN( name );
    if ( valueS == null )
    {
      return null;
    }

    return stringToDouble( name, valueS );
  }

  /**
   * like boolE 
   */
  public double doubleE( String name ) throws PropertyNotFoundException, PropertyDoesNotMatchTypeException
  {
    String valueS = stringE( name );
    return stringToDouble( name, valueS );
  }

  /**
   * like boolD
   */
  public double doubleD( String name, double defaultValue ) throws PropertyDoesNotMatchTypeException
  {
    String valueS = stringN( name );
    if ( valueS == null )
    {
      return defaultValue;
    }
    return stringToDouble( name, valueS );
  }

  /**
   * Common implementation of doubleN, doubleE, doubleD
   */
  private double stringToDouble( String name, String valueS ) throws PropertyDoesNotMatchTypeException 
  {
    double value;
    try
    {
      // Same accepted forms as stringToFloat; values too large for double give infinity rather
      // than an error.
      value = Double.parseDouble( valueS );
    }
    catch ( Exception e )
    {
      throw new PropertyDoesNotMatchTypeException( name, valueS, "double", _sourceDesc );
    }
    return value;
  }

  // File  - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - -

  /**
   * like boolN
   */
  public File fileN( String name ) throws PropertyDoesNotMatchTypeException 
  {
    String valueS = stringN( name );
    if ( valueS == null )
    {
      return null;
    }

    return stringToFile( name, valueS );
  }

  /**
   * like boolE 
   */
  public File fileE( String name ) throws PropertyNotFoundException, PropertyDoesNotMatchTypeException
  {
    String valueS = stringE( name );
    return stringToFile( name, valueS );
  }

  /**
   * like boolD
   */
  public File fileD( String name, File defaultValue ) throws PropertyDoesNotMatchTypeException
  {
    String valueS = stringN( name );
    if ( valueS == null )
    {
      return defaultValue;
    }
    return stringToFile( name, valueS );
  }

  /**
   * Common implementation of fileN, fileE, fileD
   */
  private File stringToFile( String name, String valueS ) throws PropertyDoesNotMatchTypeException 
  {
    File value;
    try
    {
      // Any non-null string is accepted, including "" and paths that do not exist; no file-system
      // check is made.
      value = new File( valueS );
    }
    catch ( Exception e )
    {
      throw new PropertyDoesNotMatchTypeException( name, valueS, File.class, _sourceDesc, e );
    }
    return value;
  }

  /*
   * Such as: food { small, big, beefburger }
   */

  /**
   * like boolN but reflectively converts the string to an enum instance, i.e. one of those derived
   * from java.lang.Enum. The enum's values() method and the toString() of its constants are used.
   * 
   * @return null on missing property, otherwise the matching enum constant
   * 
   * @throws PropertyDoesNotMatchTypeException if the provided string does not match any enum constants
   * @throws SuppliedClassNotEnumException if the supplied class is not an enum class
   * @throws PropertyInternalBugException if reflection on the supplied class fails
   */
  public Enum<?> enumN( String name, Class<?> enumClass ) throws PropertyDoesNotMatchTypeException, SuppliedClassNotEnumException 
  {
    String valueS = stringN( name );
    if ( valueS == null )
    {
      return null;
    }

    return stringToEnum( name, valueS, enumClass );
  }

  /**
   * like enumN but not null, throws PropertyNotFoundException if key was not found
   */
  public Enum<?> enumE( String name, Class<?> enumClass ) throws PropertyNotFoundException, PropertyDoesNotMatchTypeException, SuppliedClassNotEnumException
  {
    String valueS = stringE( name );
    return stringToEnum( name, valueS, enumClass );
  }

  /**
   * like enumN but not null, returns defaultValue instead
   */
  public Enum<?> enumD( String name, Enum<?> defaultValue, Class<?> enumClass ) throws PropertyDoesNotMatchTypeException, SuppliedClassNotEnumException
  {
    String valueS = stringN( name );
    if ( valueS == null )
    {
      return defaultValue;
    }
    return stringToEnum( name, valueS, enumClass );
  }

  /**
   * Common implementation for enumN, enumE, enumD
   */
  private Enum<?> stringToEnum( String name, String valueS, Class<?> enumClass ) 
      throws PropertyDoesNotMatchTypeException, SuppliedClassNotEnumException
  {
    final Enum<?> rValue;
    
    // Checked before the lookup so a wrong class reports SuppliedClassNotEnumException instead of
    // failing inside the reflective values() call.
    if ( !enumClass.isEnum() )
    { 
      throw new SuppliedClassNotEnumException( 
          "Attempting to map property " + name + " = " + valueS + " but supplied class " + enumClass.getName()
          + " is not an Enum class" );
    }
    
    // Resolves to the two-argument overload below; a null result means no constant matched.
    rValue = stringToEnum( valueS, enumClass );
    if ( rValue == null )
    {
      throw new PropertyDoesNotMatchTypeException( name, valueS, enumClass, _sourceDesc );
    }

    return rValue;
  }

  /**
   * Matches on toString(), not name(), so an enum that overrides toString() is configured by that
   * text. Comparison is case-sensitive and the first match in declaration order wins if two
   * constants share a string.
   */
  private Enum<?> stringToEnum( String s, Class<?> enumClass )
  {
    try
    {
      Method method = enumClass.getMethod("values");
      // values() is static, so invoke receives a null target.
      Enum<?>[] values = (Enum<?>[]) method.invoke(null);
  
      for (Enum<?> value : values)
      {
        String valueString = value.toString();
        if ( valueString.equals( s ) )
        {
          return value;
        }
      }
    }
    catch ( Exception e )
    {
      // Failures here indicate an unexpected reflection problem rather than bad property text, so
      // they are raised as the unchecked internal-bug exception.
      throw new PropertyInternalBugException( "Exception indicates internal error", e );
    }
    
    return null;
  }

  // StringMapped, using just the one-string constructor - - - - - - - - - - - - - - -

  /**
   * like boolN 
   */
  public Object stringMappedN( String name, Class<?> stringMappedClass ) 
      throws PropertyDoesNotMatchTypeException, SuppliedClassNotStringMappedException 
  {
    String valueS = stringN( name );
    if ( valueS == null )
    {
      return null;
    }
    
    return stringToMapped( name, valueS, stringMappedClass );
  }

  /**
   * like boolE 
   * @throws PropertyNotFoundException 
   */
  public Object stringMappedE( String name, Class<?> stringMappedClass ) 
      throws PropertyDoesNotMatchTypeException, SuppliedClassNotStringMappedException, PropertyNotFoundException 
  {
    String valueS = stringE( name ); 
    return stringToMapped( name, valueS, stringMappedClass );
  }

  /**
   * like boolD
   */
  public Object stringMappedD( String name, Object defaultValue, Class<?> stringMappedClass) 
      throws PropertyDoesNotMatchTypeException, SuppliedClassNotStringMappedException 
  {
    String valueS = stringN( name );
    if ( valueS == null )
    {
      return defaultValue;
    }
    return stringToMapped( name, valueS, stringMappedClass );
  }

  /**
   * Common implementation for stringMappedN, stringMappedE, stringMappedD
   */
  private Object stringToMapped( String name, String valueS, Class<?> stringMappedClass )
      throws PropertyDoesNotMatchTypeException, SuppliedClassNotStringMappedException 
  {
    Constructor<?> constructor;
    
    try
    {
      // Only a public constructor taking exactly one String is found; getConstructor does not see
      // non-public ones.
      constructor = stringMappedClass.getConstructor( String.class );
    }
    catch ( SecurityException e )
    {
      throw new SuppliedClassNotStringMappedException( 
          "Attempting to make string-mapped instance from " + name + " = " + valueS 
            + " but the String constructor of supplied class " + stringMappedClass.getName()
            + " is not accessible, reflection exception is: " + e );
    }
    catch ( NoSuchMethodException e )
    {
      throw new SuppliedClassNotStringMappedException( 
          "Attempting to make string-mapped instance from " + name + " = " + valueS 
          + " but supplied class " + stringMappedClass.getName() + " has no String constructor "
          + "or possibly an invisible constructor, reflection exception is: "
          + e );
    }
    
    try
    {
      return constructor.newInstance( valueS );
    }
    catch ( InvocationTargetException e )
    {
      throw new PropertyDoesNotMatchTypeException( name, valueS, stringMappedClass, _sourceDesc, e );
    }
    catch ( Exception e )
    {
      throw new PropertyInternalBugException( "Exception indicates internal error", e );
    }
  }
    
}
