/*
 * Holds one immutable attribute: its name, optional name space and value, plus the name space it
 * declares when it belongs to the xmlns name space. There are three kinds of sameness: equals and
 * hashCode compare name and value, idEquals compares name and name space name, and compareTo puts
 * declarations first and then orders by name and value.
 */
package brilabex.xml_basic.rw;

import java.util.List;

import brilabex.misc.Constants;

/**
 * Attributes are ordered with name space declaring attributes first,
 * then by name and then by value
 */
public class XmlAttribute implements Comparable<XmlAttribute>
{   public final String _name;
    
    public final XmlNameSpace _nameSpace;
    
    public final String _value;
    
    //Name space declared by an xmlns attribute, otherwise null
    public final XmlNameSpace _definedNameSpace;
    
    public XmlAttribute(String name,String value)
    {   this(name,null,value);
    }
    
    /**
     * The name must be a local name with no colon and no null character; the value is not checked.
     */
    public XmlAttribute(String name,XmlNameSpace nameSpace,String value)
    {   _name=name;
        
        if (_name.contains(":"))
        {   throw new RuntimeException ("name "+name+" contains :");
        }
        
        if (_name.contains(Constants.NULL_STRING))
        {   throw new RuntimeException ("name "+name+" contains null char");
        }
        
        _nameSpace=nameSpace;
        
        _value=value;
        
        // For xmlns:p="urn:x" the name p becomes the prefix and the value the name space name, so
        // the XmlNameSpace constructor also validates the attribute name as a prefix.
        if (_nameSpace!=null && _nameSpace._name.equals(XmlNameSpace.XMLNS._name))
        {   _definedNameSpace=new XmlNameSpace(name,value);
        }
        else _definedNameSpace=null;
    }
    
    @Override
    public String toString()
    {   final int bufQty=_name.length()+_value.length()+_value.length()/4+16;
        
        final StringBuilder buf=new StringBuilder(bufQty);
        
        if (_nameSpace!=null)
        {   buf.append(_nameSpace._name);
            buf.append(':');
        }
        
        buf.append(_name);
        buf.append('=');
        buf.append(_value);
        return buf.toString();
    }
    
    //Attributes declaring a name space sort before all others
    @Override
    public int compareTo(XmlAttribute other)
    {   if (_definedNameSpace!=null && other._definedNameSpace==null) return -1;
        if (other._definedNameSpace!=null && _definedNameSpace==null) return 1;
        
        // Name spaces are not compared, so two attributes that differ only in name space are
        // ordered by value alone.
        final int nCmp=_name.compareTo(other._name);
        if (nCmp!=0) return nCmp;
        else return _value.compareTo(other._value);
    }
    
    @Override
    public boolean equals(Object other)
    {   if (other==null) return false;
        
        if (!(other instanceof XmlAttribute)) return false;
        
        XmlAttribute oa=(XmlAttribute)other;
        
        if (_name.equals(oa._name) && _value.equals(oa._value)) return true;
        else return false;
    }
    
    @Override
    public int hashCode()
    {   return _name.hashCode()*31+_value.hashCode();
    }
    
    public boolean idEquals(XmlAttribute otherAttr)
    {   if (!_name.equals(otherAttr._name)) return false;
        if (_nameSpace==null && otherAttr._nameSpace==null) return true;
        if (_nameSpace!=null && otherAttr._nameSpace!=null) return _nameSpace._name.equals(otherAttr._nameSpace._name);
        return false;
    }
    
    public static XmlAttribute[] listToAttribute(List<XmlAttribute> xmlAttributeList)
    {   XmlAttribute attributes[]=new XmlAttribute[xmlAttributeList.size()];
        xmlAttributeList.toArray(attributes);
        return attributes;
    }
}
