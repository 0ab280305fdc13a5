/*
 * Pairs a prefix with a name space name and supplies the xmlns and xml name spaces plus the ANY
 * marker for read queries. Identity rests on the name alone, since equals, hashCode and isSame
 * ignore the prefix.
 */
package brilabex.xml_basic.rw;

import brilabex.misc.StringUtil;

public class XmlNameSpace
{   public final String _prefix;
    
    public final String _name;
    
    /**
     * Passed to read methods such as attributeValueN, which compare it by reference to mean that
     * any name space matches.
     */
    public static final XmlNameSpace ANY=new XmlNameSpace
    (   "any",
        "Not_a_real_namespace__pass_into_read_methods_to_indicate_namespace_doesnt_matter"
    );
    
    public static final XmlNameSpace XMLNS=new XmlNameSpace("xmlns","http://www.w3.org/2000/xmlns/");
    public static final XmlNameSpace XML=new XmlNameSpace("xml","http://www.w3.org/XML/1998/namespace");
    
    public XmlNameSpace( String prefix,String name)
    {   _prefix=prefix;
        _name=name;
        // A null prefix is allowed; any other prefix must be a legal XML name, or the exception
        // message gives the reason from NAME_SET.
        if (_prefix!=null && !XmlChars.NAME_SET.isIn(_prefix))
        {   final String namePhrase=StringUtil.namedValueToPlainPrintablePhrase("name space prefix",_prefix);
            final String outReason=XmlChars.NAME_SET.outReason(prefix);
            throw new RuntimeException(namePhrase+" "+outReason);
        }
    }
    
    @Override
    public String toString()
    {   return _name;
    }

    @Override
    public boolean equals(Object other)
    {   if (other==null) return false;
        
        if (!(other instanceof XmlNameSpace)) return false;
        
        final XmlNameSpace otherNS=(XmlNameSpace)other;
        return otherNS._name.equals(_name);
    }

    @Override
    public int hashCode()
    {   return _name.hashCode();
    }
    
    /**
     * Prefixes are not relevant
     */
    public static boolean isSame(XmlNameSpace first,XmlNameSpace second)
    {   if (first==null && second==null) return true;
        // A null name space is the same only as another null, never as a real one.
        if (first==null || second==null) return false;
        else return first._name.equals(second._name);
    }
    
    /**
     * For prefix p and name urn:x this gives xmlns:p="urn:x", and for a null prefix xmlns="urn:x".
     */
    public String makeDeclaration()
    {   return (_prefix==null?"xmlns":"xmlns:"+_prefix)+"=\""+_name+"\"";
    }
}
