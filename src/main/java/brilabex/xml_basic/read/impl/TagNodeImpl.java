/*
 * Gives lazy, forward-only access to the contents of one XML element while an XmlReader streams
 * through the document. Subnodes are pulled from the reader only when a caller asks for them. They
 * are stored in one list that alternates text and child tags, with text at even indices and
 * children at odd ones, and _northCursor marks how far the caller has consumed. Before each new
 * subnode is read, the previous child is read to its own end, because the reader cannot go back.
 * Ordered retrieval, taken from the read options or set for one node, drops subnodes once handed
 * out and forbids the any-order queries; without it the whole element can be read so children can
 * be searched in any order.
 */
package brilabex.xml_basic.read.impl;

import java.util.ArrayList;

import brilabex.text.read.ROTextPosition;
import brilabex.text.read.exception.DuplicateNodeException;
import brilabex.text.read.exception.EndOfNodeWronglyAssumedException;
import brilabex.text.read.exception.SurplusNodeException;
import brilabex.text.read.exception.UnorderedRetrievalException;
import brilabex.xml_basic.read.SupportedNode;
import brilabex.xml_basic.read.TagNode;
import brilabex.xml_basic.read.TextNode;
import brilabex.xml_basic.read.exception.XmlTextAndChildException;
import brilabex.xml_basic.rw.TagNodeId;
import brilabex.xml_basic.rw.XmlAttribute;
import brilabex.xml_basic.rw.XmlNameSpace;

public class TagNodeImpl extends TagNode
{   private XmlAttribute _attributes[];

    private final boolean _selfClosing;
    
    private XmlReader _reader;
    
    /**
     * Index 0 holds text, index 1 a child, index 2 text and so on; entries are only appended,
     * though under ordered retrieval an entry the cursor has passed may be replaced by null.
     */
    private ArrayList<SupportedNode> _subnodeAl=new ArrayList<SupportedNode>();
    /**
     * Set by readText on each non-whitespace text; readChild only tests it for null when enforcing
     * children-xor-text.
     */
    private ROTextPosition _firstNonWhiteTextPos; //may end up null
    /**
     * Position of the first child read; readText uses it to reject non-whitespace text after a
     * child when children-xor-text is enforced.
     */
    private ROTextPosition _firstChildPos; //may end up null
    /**
     * Also set at construction for a self-closing tag; endPosition throws while it is null, and
     * the ordered checks compare it with the reader position.
     */
    private ROTextPosition _endPos; //only available once subnodeAl completed
    
    private int _northCursor; //index of the next subnode to be handed out
    /**
     * True once readChild has met the end of the element, or from construction for a self-closing
     * tag; after that ensureSouthQty reads nothing more.
     */
    private boolean _southFinished;
    
    /**
     * Starts from the read options; setOrderedRetrieval can only turn it on for this node.
     */
    private boolean _orderedRetrieval;
    
    TagNodeImpl(
            ROTextPosition textPos, 
            TagNodeId id, 
            XmlAttribute attributes[], 
            TagNodeImpl parent,
            boolean selfClosing,
            XmlReader reader
            )
    {   super(textPos,reader._context,id,parent);
        _attributes=attributes;
        
        _selfClosing=selfClosing;
       
        _reader=reader;
       
        // A self-closing tag has no content, so the list stays empty and every retrieval returns
        // null at once.
        if (selfClosing)
        {   _southFinished=true;
           _endPos=_reader.textPosition();
        }
        _orderedRetrieval=_reader._readOptions._orderedRetrieval;
    }
    
    @Override
    public String toString()
    {   return _id+", starting at "+_textPos;
    }
   
    @Override
    public void closeReader()
    {   _reader.close();
    }
    
    @Override
    public boolean isReaderOpen()
    {   return _reader.isOpen();
    }
    
    @Override
    public void setOrderedRetrieval()
    {   _orderedRetrieval=true;
    }
   
    @Override
    public int attributeQty()
    {   return _attributes.length;
    }
    
    @Override
    public XmlAttribute attribute(int index)
    {   return _attributes[index];
    }
    
    /**
     * Returns the value of the first attribute whose name matches and whose name space has the
     * same name; ANY, tested by reference, matches any name space, and a null nameSpace matches
     * only attributes without one. Returns null when nothing matches.
     */
    @Override
    public String attributeValueN(String relativeName,XmlNameSpace nameSpace)
    {   for (int i1=0; i1<_attributes.length; i1++)
        {   if 
                (   relativeName.equals(_attributes[i1]._name)
                    &&
                    (   nameSpace==XmlNameSpace.ANY
                        ||  XmlNameSpace.isSame(nameSpace,_attributes[i1]._nameSpace)
                    )
                )
            {   return _attributes[i1]._value;
            }
        }
        return null;
    }

    @Override
    public TextNode nextTextNodeN()
    {   final ROTextPosition readerPos=_reader.textPosition();
       
       // Once the reader is past this element's end, subnodes already handed out may have been
       // replaced by null, so under ordered retrieval a late request throws; the message says
       // whether the read options or setOrderedRetrieval imposed the order.
       if (_orderedRetrieval && _endPos!=null && _endPos.compareTo(readerPos)<0)
       {   if (_reader._readOptions._orderedRetrieval)
           {   throw new UnorderedRetrievalException(
                   _xmlContext,
                   "Attempting to get text node within node "
                        +this
                        +" which ended at "
                        +_endPos
                        +" while reading is already further ahead at "
                        +readerPos
                        +"  "
                        +"and this contravenes the read options"
                   );
           }
           else
           {   throw new UnorderedRetrievalException(
                   _xmlContext,
                   "Attempting to get text node within node "
                        +this
                        +" which ended at "
                        +_endPos
                        +" while reading is already further ahead at "
                        +readerPos
                    +"  "
                    +"and this is contrary to what the user specified for this node"
               );
           }
       }
       
       // Text sits at even indices, so the next text is at 2*npTextQty and the list must hold
       // 2*npTextQty+1 entries: cursor 0 gives index 0, while cursor 1 or 2 gives index 2,
       // skipping any child at index 1.
       final int npTextQty=getNorthTextQty();
       final int texts=npTextQty+1;
       final int nodeQty=texts*2-1;
       
       if (!ensureSouthQty(nodeQty)) return null;
       final TextNode textNode=(TextNode)_subnodeAl.get(nodeQty-1);
       _northCursor=nodeQty; //safe because there is a child or the southAl is finished
       return textNode;
   }
   
   /**
    * Peeps at the next child, then moves the cursor past it: with cursor 0 the child at index 1 is
    * returned and the cursor becomes 2. With no child left, a non-self-closing node moves the
    * cursor past the trailing text slot at 2*npChildQty, so a later nextTextNodeN returns null.
    */
   @Override
    public TagNode nextChildN()
   {   final int npChildQty=getNorthChildQty();
       final TagNode nc=peepChildN();
       if (nc!=null) _northCursor=2*npChildQty+2; //safe, because child or south finished/end of node
       else
       {   if (!_selfClosing) _northCursor=2*npChildQty+1;
       }
       return nc;
   }
   
   @Override
    public TagNode peepChildN()
    {   final ROTextPosition readerPos=_reader.textPosition();
        
        if (_orderedRetrieval && _endPos!=null && _endPos.compareTo(readerPos)<0)
        {   if (_reader._readOptions._orderedRetrieval)
            {   throw new UnorderedRetrievalException(
                    _xmlContext,
                    "Attempting to get child node within node "
                         +this
                         +" which ended at "
                         +_endPos
                         +" while reading is already further ahead at "
                         +readerPos
                         +"  "
                         +"and this contravenes the read options"
                     );
            }
            else
            {   throw new UnorderedRetrievalException(
                    _xmlContext,
                    "Attempting to get child node within node "
                         +this
                         +" which ended at "
                         +_endPos
                         +" while reading is already further ahead at "
                         +readerPos
                         +"  "
                         +"and this is contrary to what the invoker specified for this node"
                    );
            }
        }
       
       // Children sit at odd indices, so the next one is at 2*npChildQty+1; cursor 2 gives
       // npChildQty 1 and index 3, which needs four entries read. Unlike nextChildN, this leaves
       // the cursor unchanged.
       final int npChildQty=getNorthChildQty();
       final int children=npChildQty+1;
       final int nodeQty=children*2;
       
       if (!ensureSouthQty(nodeQty)) return null;
       return (TagNode)_subnodeAl.get(nodeQty-1);
   }
   
    /**
     * Children the cursor has passed: cursor 3 gives 1.
     */
    private int getNorthChildQty()
    {   return _northCursor/2; 
    }
    
    /**
     * Text nodes the cursor has passed: cursor 1 or 2 gives 1, cursor 3 gives 2.
     */
    private int getNorthTextQty()
    {   return (_northCursor+1)/2; 
    }
   
    /**
     * Goes through nextChildN, so even on success the cursor moves on as described there.
     */
    @Override
    public void verifyNoMoreChildren()
    {   final TagNode child=nextChildN();
        if (child!=null)
        {   throw new SurplusNodeException
            (   _xmlContext,
                "When verifyNoMoreChildren was invoked on "
                    +this
                    +", there was child node "
                    +child
            );
        }
    }
    
    @Override
    public void verifyNoMoreText()
    {   final TextNode textNode=nextTextNodeN();
        if (textNode!=null)
        {   throw new SurplusNodeException
            (   _xmlContext,
                "When verifyNoMoreText was invoked on "
                    +this
                    +", there was more text at "
                    +textNode._textPos
                    +" which implies the existence of a surplus node"
            );
        }
    }
   
    @Override
    public ROTextPosition endPosition()
    {   if (_endPos==null) 
        {   throw new EndOfNodeWronglyAssumedException
            (  _xmlContext ,
                "endPosition was invoked on "+this+" before end of node was reached"
            );
        }
        return _endPos;
    }
    
    /**
     * Appends the next text at an even index; whitespace is never rejected, but with
     * children-xor-text enforced, non-whitespace text after any child throws.
     */
    private TextNode readText()
    {   TextNode textNode=_reader.readText();
        
        final boolean isWhiteSpace=XmlReader.isWhiteSpace(textNode._text);
        
        if (_reader._readOptions._enforceChildrenXorText && _firstChildPos!=null && !isWhiteSpace)
        {   throw new XmlTextAndChildException(_xmlContext,this,_firstChildPos,textNode);
        }
        
        if (!isWhiteSpace) _firstNonWhiteTextPos=textNode._textPos;
        
        _subnodeAl.add(textNode);
        
        return textNode;
    }
    
    /**
     * A null from the reader means the end tag was reached: nothing is appended, the node is
     * marked finished and its end position recorded.
     */
    private TagNode readChild()
    {   final TagNode child=_reader.getTagNode();
        if (child!=null)
        {   if (_firstNonWhiteTextPos!=null && _reader._readOptions._enforceChildrenXorText)
            {   throw new XmlTextAndChildException(_xmlContext,this,_firstNonWhiteTextPos,child);
            }
            if (_firstChildPos==null) _firstChildPos=child._textPos;
            
            _subnodeAl.add(child);
        }
        else 
        {   _southFinished=true;
            _endPos=_reader.textPosition();
        }
        return child;
    }
    
    /**
     * Reads every remaining subnode, finishing each child on the way, so the reader ends up after
     * this element; under ordered retrieval the final stored entry is then dropped.
     */
    @Override
    public void readRest()
    {   ensureSouthQty(Integer.MAX_VALUE); //read to end
        if (_orderedRetrieval) setLastNull();
    }
   
    /**
     * Only a child at the end of the list needs finishing; a text node is complete once read.
     */
    private void readLastRest()
    {   final int southAlQty=_subnodeAl.size();
        if (southAlQty>=1)
        {   if (isChildIndex(southAlQty-1))
            {   final TagNode lastChild=(TagNode)_subnodeAl.get(southAlQty-1);
                lastChild.readRest();
            }
        }
    }
    
    private void setLastNull()
    {   final int southAlQty=_subnodeAl.size();
        if (southAlQty>=1)
        {   _subnodeAl.set(southAlQty-1,null);
        }
    }
    
   //false if end of node reached before desired subnode quantity
    //Before each new subnode is read, readRest is called on the last subnode if it is a child
   private boolean ensureSouthQty(int desiredSouthQty)
   {   final int currentSouthQty=_subnodeAl.size();        
       
       // Nothing more can be read, so success depends only on what is already stored.
       if (_southFinished)
       {   if (currentSouthQty>=desiredSouthQty) return true;
           else return false;
       }
       
       // Reads one subnode per index, e.g. going from 3 to 5 entries reads the child at index 3
       // and then the text at index 4, and returns false as soon as a read gives null.
       for (int ix=currentSouthQty; ix<desiredSouthQty; ix++)
       {   final SupportedNode storedNPI=ensureSouthOne(ix);
           if (storedNPI==null) return false;
       }
       return true;
   }
   
   /**
    * The reader moves only forward, so the previous child must be read to its end before the next
    * sibling can be read. Under ordered retrieval the previous subnode is then replaced by null
    * once the cursor has passed it.
    */
   private SupportedNode ensureSouthOne(int xi)
   {   readLastRest(); //read south rest of assumed complete last subnode
       
       // Runs after readLastRest so the last child is finished before its entry is dropped; the
       // entry is dropped only when the cursor is at or beyond the list size, meaning the caller
       // has consumed it.
       if (_orderedRetrieval && _subnodeAl.size()<=_northCursor) setLastNull();

       final SupportedNode subnode;
       if (isChildIndex(xi)) subnode=readChild();
       else subnode=readText();
       return subnode;
   }
    
    private boolean isChildIndex(int xi)
    {   final int mod=xi%2;
        if (mod==1) return true;
        else return false;
    }
   
   /**
    * Reads the whole element and scans every child; a second match throws DuplicateNodeException.
    * The cursor ends just past the match, so for a match at index 1 it becomes 2 and nextTextNodeN
    * then returns the text at index 2. Returns null when nothing matches.
    */
   @Override
    public TagNode anyOrderChildN(String relativeName,XmlNameSpace nameSpace)
    {   if (_reader._readOptions._orderedRetrieval)
        {   throw new UnorderedRetrievalException
            (   _xmlContext
               ,"anyOrder operation invoked with ordered retrieval read option"
            );
        }
       
       if (_orderedRetrieval)
       {   throw new UnorderedRetrievalException
            (   _xmlContext
               ,"anyOrder operation invoked despite invoker specifying order retrieval for this node"
            );
       }
       
       ensureSouthQty(Integer.MAX_VALUE);
       final int southAlQty=_subnodeAl.size();
       TagNode matchingNode=null;
       for (int i1=0; i1<southAlQty; i1++)
       {   if (isChildIndex(i1))
           {   final TagNode tn=(TagNode)_subnodeAl.get(i1);
               if (tn.idMatches(relativeName,nameSpace))
               {   if (matchingNode!=null)
                   {   throw new DuplicateNodeException
                       (   _xmlContext
                          ,this+" contains duplicate child nodes "+matchingNode+" and "+tn
                       );
                   }
                   _northCursor=i1+1;
                   matchingNode=tn;
               }
           }
       }
       return matchingNode;
    }
   
   /**
    * Reads the rest of the element and checks each child against the expected ids; a child
    * matching none throws SurplusNodeException, so with no ids given any child fails.
    */
   @Override
   public void verifyNoOtherChildren(TagNodeId... expectedIds)
   {   if (_reader._readOptions._orderedRetrieval)
       {   throw new UnorderedRetrievalException
           (   _xmlContext
              ,"verifyNoOtherChildren operation invoked with ordered retrieval read option"
           );
       }
       
       if (_orderedRetrieval)
       {   throw new UnorderedRetrievalException
           (   _xmlContext
              ,"verifyNoOtherChildren operation despite invoker specifying ordered retrieval for this node" 
           );
       }
       
       readRest();
       final int southALQty=_subnodeAl.size();
       for (int childIx=1; childIx<southALQty; childIx+=2)
       {   final TagNode child=(TagNode)_subnodeAl.get(childIx);
       
           boolean childMatchesSomeExpectation=false;
           for (int ix=0; ix<expectedIds.length && !childMatchesSomeExpectation; ix++)
           {   final TagNodeId tnId=expectedIds[ix];
               if (child.idMatches(tnId)) childMatchesSomeExpectation=true;
           }
           
           if (!childMatchesSomeExpectation)
           {   throw new SurplusNodeException (_xmlContext ,this+" has unexpected child "+child);
           }
       } 
   }
}
