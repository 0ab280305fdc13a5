/*
 * Identifies a tag by its name without prefix plus an optional name space, and gives string forms
 * for display, messages and comparison. Equality and hashing use only the relative name and the
 * name space's name, so two ids that differ only in prefix are equal.
 */
package brilabex.xml_basic.rw;

public class TagNodeId
{   /**
     * Name used in the tag, without a name space prefix
     */
    public final String _relativeName;
    
    /**
     * Can be null.
     */
    public final XmlNameSpace _nameSpace;
    
    public TagNodeId(String relativeName)
    {   this(relativeName,null);
    }
    
    public TagNodeId
    (   String relativeName
       ,XmlNameSpace nameSpace
    )
    {   _relativeName=relativeName;
        _nameSpace=nameSpace;
        
        // A null relative name is rejected, so isSame, hashCode and the name methods can use it
        // without a null check.
        if (_relativeName==null) throw new RuntimeException
        (   "null relative name for TagNodeId"
        );
    }
    
    public String displayName()
    {   if (_nameSpace==null || _nameSpace._prefix==null) return _relativeName;
        else return _nameSpace._prefix+":"+_relativeName;
    }
    
    /**
     * Uses the name space's name instead of its prefix, yet returns only the relative name when
     * the prefix is null.
     */
    public String fullName()
    {   if (_nameSpace==null || _nameSpace._prefix==null) return _relativeName;
        else return _nameSpace._name+":"+_relativeName;
    }
    
    public String comparisonName()
    {   return makeComparisonName(_relativeName,_nameSpace);
    }
    
    public static String makeComparisonName(String relativeName,XmlNameSpace nameSpace)
    {   if (nameSpace==null) return relativeName+" without name space";
        else return relativeName+" in name space "+nameSpace._name;
    }
    
    //NPE impossible
    public boolean isSame(String relativeName,XmlNameSpace nameSpace)
    {   if (!_relativeName.equals(relativeName)) return false;
        return XmlNameSpace.isSame(nameSpace,_nameSpace);
    }

    @Override
    public String toString()
    {   return fullName();
    }
    
    @Override
    public boolean equals(Object other)
    {   if (other==null) return false;
        if (!(other instanceof TagNodeId)) return false;
        TagNodeId tnid=(TagNodeId) other;
        return isSame(tnid._relativeName,tnid._nameSpace);
    }

    @Override
    public int hashCode()
    {   return _relativeName.hashCode()*31+(_nameSpace==null?0:_nameSpace.hashCode());
    }
}
