package brilabex.xml_basic.rw;

import brilabex.misc.CharUtil;
import brilabex.set.chars.CharSet;
import brilabex.set.chars.ComboCharSet;
import brilabex.set.chars.RangeCharSet;
import brilabex.set.strings.JustifyingStringSet;

public class XmlChars
{   public static boolean isNameStartChar(final char ch)
    {   final int code=ch;        

        if(   ('A'<=ch && ch<='Z') || ch=='_' || ('a'<=ch && ch<='z') 
            || (192<=code && code<=214) || (216<=code && code<=246)
            || (248<=code && code<=767) || (880<=code && code<=893)
            || (895<=code && code<=8191) || (8204<=code && code<=8205)
            || (8304<=code && code<=8591) || (11264<=code && code<=12271)
            || (12289<=code && code<=55295) || (63744<=code && code<=64975)
            || (65008<=code && code<=65533) || (65536<=code && code<=983039)
            )
        {   return true;
        }
        else return false;
    }
    
    public static boolean isNameChar(final char ch)
    {   final int code=ch;
        
        if (isNameStartChar(ch)) return true;
        else if
            (  ch=='-' || ch=='.' || ('0' <= ch && ch <= '9') 
                  || code==183 || (768 <=code && code <= 879) 
                  || (8255<=code && code <= 8256)
            )
        {   return true;
        }
        else return false;
    }
    
    public static final JustifyingStringSet NAME_SET=new JustifyingStringSet()
    {   @Override
        public boolean isIn(String string)
        {   if (outReason(string)==null) return true;
            else return false;
        }

        @Override
        public String outReason(String string)
        {
            if (string==null) return "is null";            
            int stringLen=string.length();
            
            if (stringLen==0) return "is empty";
                        
            char ch0=string.charAt(0);            
            if (!isNameStartChar(ch0))
            {   return "starts with "+CharUtil.unicodeCharToStringForMessage(ch0)+" which is not a legal name starter";
            }
            
            for (int xi=1; xi<stringLen; xi++)
            {   char ch=string.charAt(xi);
                if (!isNameChar(ch))
                {   return "has character "+CharUtil.unicodeCharToStringForMessage(ch)+" in position "+(xi+1)+" which is not a legal name char";
                }
            }
            return null;
        }
    };
    
    public static final CharSet VALUE_CHAR_SET=new ComboCharSet
    (   "XML_Text"
       ,new RangeCharSet('\u0001','\uD7FF',"XML_Text_Part_1")
       ,new RangeCharSet('\uE000','\uFFFD',"XML_Text_Part_2")
    );
}
