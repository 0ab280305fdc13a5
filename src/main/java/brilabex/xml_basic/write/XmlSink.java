package brilabex.xml_basic.write;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import brilabex.misc.StringUtil;
import brilabex.set.chars.CharSet;
import brilabex.set.strings.JustifyingStringSet;
import brilabex.text.encode.UnsupportedCharacterEncodeException;
import brilabex.text.write.IndentingLineSink;
import brilabex.xml_basic.rw.TagNodeId;
import brilabex.xml_basic.rw.XmlAttribute;
import brilabex.xml_basic.rw.XmlChars;
import brilabex.xml_basic.rw.XmlNameSpace;

/**
States for Xml tree development over time:
		
1)	initial
		
2)	root node is open, tag is NOT closed
3)	root node is open, tag IS closed
4)	root node is open, tag is NOT closed, so inside the root tag with attributes being put in
5)	root node is open, tag IS closed, so OUTSIDE root tag but INSIDE root node
6)	root node is closed
		 
The current state is held in _state.
		
The above states are root node states.  As time goes by, the root node can go into its closed state,
through a series of application of startNode and closeNode, with those calls being properly nested 
accoring to root node rules.  The nesting requires maintenance of a AL of node name strings, which 
have to be fed in as closeNode are called.

Here are the states for Xml node development over time:

A)	root node is not open yet
B)	following root node close
C)	inside root node and not inside other node, before any sub node or text or node val
D)	inside root node and inside other node or just after text
E)	inside root node and not inside other node, but between subnodes or between sub node and text, or after text but also inside root node			

 
*/

public class XmlSink
	{

	// _lineSink is the line sink to which the xml file lines are supplied.  It also does adds
	// in indent spaces, knows about the current level, and does perhaps automatically newline 
	// by virtue of a strict line length.
	private final IndentingLineSink _lineSink;
		private final XmlTextEncoder _textNodeEncoder;
		private final XmlTextEncoder _singleQuotedEncoder;
		private final XmlTextEncoder _doubleQuotedEncoder;
		private final AttributeLineOptions _attributeLineOptions;
		
		//  _attributeSortingOn will be true when attributes are required to be sorted.  Otherwise
		//  attributes are written in insertion order.
		private final boolean _attributeSortingOn;

		//  The sets are used to ensure all name are good.
		private final CharSet _nameCharSet;


	//  The possible values of _state.
	private enum State
		{beforeRoot, inStartTag, betweenTags, afterRoot}

	// XmlNameSpaceTracker keeps track of the current state of name spaces, and is responsible for allowing
	// XML nodes and attributes to be non-namespaced or in a name space, and to be notified of additions
	// to the current state of declared name spaces.
	private final XmlNameSpaceTracker _nameSpaceTracker = new XmlNameSpaceTracker();
	
	//  A NodeRecord is a node which is on the stack, and includes the node name, and whether it has a 
	//  child.
	private static class NodeRecord
		{
		/**
		 * This is the full written node name, including any prefix, so the end tag can repeat it
		 * exactly.
		 */
		public String _nodeName;
		/**
		 * This is true once a child node has started, meaning the parent's start-tag line has
		 * already been ended.
		 */
		public boolean _didChild;
		}
	
	//  _pieceBuilder is a string pieces which gets used over and over.
	private StringBuilder _pieceBuilder = new StringBuilder ( 64 );

	// _nodeRecordAl is an array list of NodeRecord, being the nodes which are kept 
	// on a stack, via the logical functions push and pop, during traversal of the xml tree, 
	// where the stack size is equal to the level.
	private ArrayList<NodeRecord> _nodeRecordAl = new ArrayList<NodeRecord> ();
	/**
	 * Popped records are recycled from this cache to avoid creating a new record for each node.
	 */
	private ArrayList<NodeRecord> _spareNodeRecordCache = new ArrayList<NodeRecord> ();

	/**
	 * This holds the pending attributes of the currently open start tag. It is cleared by each
	 * startNode.
	 */
	private ArrayList<XmlAttribute> _attributeAl = new ArrayList<XmlAttribute> ();
	
	//  _state is the current state of the Xml file which corresponds to where the user is 
	//  in the pattern of calls made in developing the Xml file.  Some calls are legal when
	//  particular state, and not in other.
	private State _state = State.beforeRoot;

	
	
	//---------------   constructor ----------------------------------

	
	//  The constructor for the extended version using a file to which to write.
	public XmlSink ( File file )
		{this ( file, XmlWriteOptions.DEFAULT );}

	//  The constructor for the extended version using a file to which to write.
	public XmlSink ( File file, XmlWriteOptions writeOptions )
		{this ( new IndentingLineSink ( file, writeOptions._indentingLineSinkOptions ), writeOptions );}

	//  Constructor without a file; the written XML can be retrieved as a string via toString.
	public XmlSink ()
		{this ( XmlWriteOptions.DEFAULT );}

	//  Constructor without a file; the written XML can be retrieved as a string via toString.
	public XmlSink ( XmlWriteOptions writeOptions )
		{this ( new IndentingLineSink ( writeOptions._indentingLineSinkOptions ), writeOptions );}

	
	
	// The constructor for  which one argument is an IndentingLineSink through which
	// the Xml file writing actually interacts with the underlying destination of the file
	// writing.
	public XmlSink ( IndentingLineSink lineSink )
		{this ( lineSink, XmlWriteOptions.DEFAULT ); }

	
	// The constructor for which the first argument is an IndentingLineSink through which
	// the Xml file writing actually interacts with the underlying destination of the file
	// writing.  The second arg is the options.
	public XmlSink ( IndentingLineSink lineSink, XmlWriteOptions writeOptions )
		{
		_lineSink = lineSink;
		// Three encoders are built from the same options: one for text between tags, and one for
		// each attribute quote style.
		_textNodeEncoder = XmlTextEncoder.makeTextNodeEncoder ( writeOptions._encodeOptions );
		_singleQuotedEncoder = XmlTextEncoder.makeSingleQuotedEncoder ( writeOptions._encodeOptions );
		_doubleQuotedEncoder = XmlTextEncoder.makeDoubleQuotedEncoder ( writeOptions._encodeOptions );
		_attributeLineOptions = writeOptions._attributeLineOptions;
		_attributeSortingOn = writeOptions._attributesSortingOn;
		_nameCharSet = writeOptions._nameCharSet;
		}


	//--------------------------------------------------



	//  When startNode is called, _state must be one of: beforeRoot, inStartTag, betweenTags.
	public void startNode ( String relativeName, XmlNameSpace nameSpace )
		{
		// The name is checked before any state change, so a bad name leaves the sink's output and
		// state untouched.
		checkNameAgainstSets ( relativeName, nameSpace, "startNode" );

		//  Depending on the current state, we possibly do different things:
		//     -- if we are already in the middle of a start tag, we must close the start tag so that
		//        a child node is a child and not just an attribute
		//     -- if we are after the root node then that is an error because there is only allowed 
		//        to be one root node.
		if ( _state == State.inStartTag )
			closeStartTag ();
		else if ( _state == State.afterRoot )
			throw new RuntimeException ( "startNode not valid for state " + _state );
		// The name space tracker's level is raised before the name space is notified, so that a
		// declaration made here belongs to this node's scope. finaliseCloseNode lowers it again.
		_nameSpaceTracker.incrementLevel ();
		XmlNameSpaceTracker.NameSpaceAcceptance acceptance = null;
		final String nodeName;
		if ( nameSpace == null )
			{nodeName = relativeName;}
		else
			{
			acceptance =  _nameSpaceTracker.notifyNameSpace ( nameSpace );
			nodeName = acceptance.nodeName ( relativeName );
			}
		
		// The first child of a parent ends the line that holds the parent's start tag, so the
		// child begins on a new line. _didChild makes this happen only once per parent, and later
		// siblings rely on the end-of-line written by the previous closeNode.
		if ( _nodeRecordAl.size () > 0 )
			{
			final NodeRecord parentNodeRecord = _nodeRecordAl.get ( _nodeRecordAl.size () - 1 );
			if ( ! parentNodeRecord._didChild )
				{
				_lineSink.endLine ();
				parentNodeRecord._didChild = true;
				} 
			}
		_lineSink.sinkPiece ( "<" );
		_lineSink.sinkPiece ( nodeName );
		saveNodeName ( nodeName );
		// The level is raised after the node name is written, so attribute lines split onto their
		// own lines are indented one level deeper than the tag.
		_lineSink.incrementLevel();
		
		//  Clear the attributes AL of all attributes, and reset _state to the state which says that we are in a tag so
		//  that attributes can then be added.
		_attributeAl.clear();
		// A declaration is needed only when the name space is not yet declared in scope. The
		// declaring attribute then sits among the node's other attributes and is written when the
		// start tag closes.
		if ( acceptance != null  &&  acceptance._needToDeclare )
			{
			final XmlAttribute attr = acceptance.nameSpaceAttribute();
			internalDeclareAttribute ( attr );
			}
		// From here on, attributes may be added until a child, text or close call ends the start
		// tag.
		_state = State.inStartTag;
		} 
	
	
	
	
	//  Check the passed name against the 2 sets, _nameCharSet and XmlChars.NAME_SET, and if 
	//  the name either can't possibly be valid in a name space or is not good for its own 
	//  compile-time restrictions, then throw an exception which is a fail fast.
	private void checkNameAgainstSets ( String relativeName, XmlNameSpace nameSpace, String methodName )
		{
		// XmlChars.NAME_SET is checked first, so a name that breaks the XML name rules is reported
		// for that reason before any option-specific set is checked.
		checkNameAgainstSet ( relativeName, nameSpace, XmlChars.NAME_SET, methodName );
		checkNameAgainstSet ( relativeName, nameSpace, _nameCharSet, methodName );
		}
	
	//  SAME as checkNameAgainstSets but handles just one set.
	private void checkNameAgainstSet ( String relativeName, XmlNameSpace nameSpace, JustifyingStringSet nameSet, String methodName )
		{
		// The exception message takes its wording from the set's own outReason and names the
		// method that was called.
		if ( nameSet.isIn ( relativeName ) ) 
			{
			//  OK
			}
		else
			{
			//  Failure
			final String nameDesc = nameSpace == null ? "name" : "relative name";
			final String namePhrase = StringUtil.namedValueToPlainPrintablePhrase(nameDesc, relativeName );
			final String outReason =  nameSet.outReason(relativeName);
			throw new RuntimeException 
				( methodName + " called with " + namePhrase + " which " + outReason );
			}
		}


	private void closeStartTag ()
		{
		internalSinkAttributes();
		_lineSink.sinkPiece(">");
		_state = State.betweenTags;
		}
	   
	
	/**
	 * Text may follow a start tag or sit between tags. A start tag that is still open is closed
	 * first.
	 */
	public void sinkText ( String text ) throws UnsupportedCharacterEncodeException
		{
		//  sinkText is valid only in a start tag or between tags.
		if ( _state == State.inStartTag )
			closeStartTag();
		else if ( _state != State.betweenTags )
			throw new RuntimeException ( "sinkText not valid for state " + _state ); 
		// _pieceBuilder is shared by text and attribute encoding, so it must be reset before each
		// use. Only one encoding can be in progress at a time.
		resetPieceBuilder();
		try
			{
			//  Encode the text with the text node encoder, which was set up from the encode
			//  options on construction.
			_textNodeEncoder.encode ( _pieceBuilder, text );
			}
		catch ( UnsupportedCharacterEncodeException e )
			{
			// toString gives the XML written so far. It is attached to the rethrown exception so
			// the failure can be located in the partial output.
			final String textSoFar = toString();
			throw new UnsupportedCharacterEncodeException
				(e._ch, e._position, "between-XML-tag text", e._textPiece, textSoFar, e._valueCharSet);
			}
		// The encoded text is written as a plain piece with no line break, so it stays on the same
		// line as the ">" of its start tag.
		final String encodedText = _pieceBuilder.toString();
		
		//  The text is already encoded, so it is passed as a plain piece to the line sink.
		_lineSink.sinkPiece ( encodedText );  
		
		//  Now simply exit, leaving the func in betweenTags state.
		}   
	
	
	


	
	/**
	 * Closing a node that is still in its start tag writes a separate end tag, not "/>". Use
	 * closeTagAndNode for the empty-element form.
	 */
	public void closeNode ()
		{
		//  closeNode is valid only in a start tag or between tags.
		if ( _state == State.inStartTag )
			closeStartTag();
		else if ( _state != State.betweenTags )
			throw new RuntimeException ( "closeNode not valid for state " + _state );

		//  We will decrement the level first, so that the end tag is written at the
		//  level of the node it closes.
		_lineSink.decrementLevel();
		// The record must be popped after the level is lowered but before the name is written. It
		// supplies the exact name, including any prefix, that was written in the start tag.
		final NodeRecord nodeRecord = popNodeRecord();
		_lineSink.sinkPiece("</");
		_lineSink.sinkPiece(nodeRecord._nodeName);
		_lineSink.sinkPiece(">");
		_lineSink.endLine();

		finaliseCloseNode();
		}


	//  When the level drops back to 0 the root node is closed, and the line sink is closed.
	private void finaliseCloseNode ()
		{
		_nameSpaceTracker.decrementLevel ();
		// The line sink's level rises by one on each startNode and falls by one on each close, so
		// a level of 0 means the root node has just been closed.
		if ( _lineSink.level() == 0 )
			{
			//  Setting _state to afterRoot catches any development
			//  past the development of the tree.
			_state = State.afterRoot;
			// After this, abandon does not close the line sink a second time, because _state is
			// afterRoot.
			_lineSink.close();
			}
		else
			_state = State.betweenTags;
		}
	

	/**
	 * The popped record is kept in the spare cache for reuse. saveNodeName overwrites both of its
	 * fields, so stale values never show through.
	 */
	private NodeRecord popNodeRecord ()
		{
		final int nodeNameIndex = _nodeRecordAl.size() - 1;
		final NodeRecord nodeRecord = _nodeRecordAl.get(nodeNameIndex);
		_nodeRecordAl.remove(nodeNameIndex);
		_spareNodeRecordCache.add ( nodeRecord );
		return nodeRecord;
		}

	
	/**
	 * This is valid only directly after startNode and attribute calls. It writes the empty-element
	 * form "<name .../>".
	 */
	public void closeTagAndNode ()
		{
		if ( _state != State.inStartTag )
			throw new RuntimeException ( "closeTagAndNode not valid for state " + _state );
		//  The node is closed as an empty-element tag, so its attributes are written
		//  and followed by "/>" instead of a separate end tag.
		internalSinkAttributes ();
		// No end tag is written for an empty-element node, so the top record is simply dropped
		// rather than read. It is dropped after the attributes, which tell the root by it.
		final int nodeNameIndex = _nodeRecordAl.size() - 1;
		_nodeRecordAl.remove(nodeNameIndex);
		_lineSink.decrementLevel();
		_lineSink.sinkPiece("/>");
		_lineSink.endLine();

		finaliseCloseNode();
		}
	
	//    Abandon writing of the document.
	public void abandon ()
		{
		//  If the root node was not closed, the line sink has not been closed yet, so close it here.
		if ( _state != State.afterRoot )
			_lineSink.close();
		}
	/**
	 * The new record always starts with _didChild false, whether it came from the cache or was
	 * newly made.
	 */
	private void saveNodeName ( String nodeName )
		{
		//  Create an NodeRecord object to hold an entry in the stack.  If there is one which is for reuse
		//  then use that one, else make a new one.
		final int spareQty = _spareNodeRecordCache.size();
		final NodeRecord nodeRecord;
		if ( spareQty > 0 )
			nodeRecord = _spareNodeRecordCache.remove( spareQty - 1 );
		else
			nodeRecord = new NodeRecord();
		nodeRecord._nodeName = nodeName;
		nodeRecord._didChild = false;
		_nodeRecordAl.add (  nodeRecord );
		}
	
	
	
	//  sinkAttribute is valid only in a start tag.
	public void sinkAttribute ( XmlAttribute attribute )
		{
		if ( _state != State.inStartTag )
			throw new RuntimeException ( "sinkAttribute not valid for state " + _state );
		
		checkNameAgainstSets ( attribute._name, attribute._nameSpace, "sinkAttribute" );
		//  Check the passed names against the 2 sets, _nameCharSet and XmlChars.NAME_SET, and if the name either can't possibly
		//  be valid in a name space or is not good for its own compile-time restrictions, then throw an
		//  exception which is a fail fast.
		if ( XmlChars.NAME_SET.isIn ( attribute._name ) )
			{
			//  Nice
			}
		else
			throw new RuntimeException
				( "sinkAttribute called with name " + attribute._name + " which does not comply with name rules" );
		if ( _nameCharSet.isIn ( attribute._name ) )
			{
			//  Nice
			}
		else
			throw new RuntimeException
				( "sinkAttribute called with name " + attribute._name + " which is inconsistent with name char set " + _nameCharSet );
		// Attribute names given here must be plain local names. A prefix comes only from
		// _nameSpace, never from a colon in the name.
		if ( attribute._name.contains(":" ) )
			throw new RuntimeException
				( "sinkAttribute called with name " + attribute._name + " which contains :" );

		
		
		if ( attribute._nameSpace == null )
			{
			}
		else
			{
			// Name space declarations must go through declareNameSpace or be generated by the
			// tracker, so the tracker stays aware of every declared prefix.
			if ( attribute._nameSpace.equals ( XmlNameSpace.XMLNS ) )
				{
				throw new RuntimeException
					("sinkAttribute used to declare name space " + attribute._value + " with prefix " + attribute._name + 
					 ", sinkAttribute must not be used to declare name space, use declareNameSpace instead" );
				}

			//  We have an attribute with a name space.  Notify the name space tracker that we demand this 
			//  name space to be known, and if this is the first use in the scope, then it will ask for 
			//  a declaring attribute to be made before this attribute.
			final XmlNameSpaceTracker.NameSpaceAcceptance acceptance = _nameSpaceTracker.notifyNameSpace ( attribute._nameSpace );
			// A declaring attribute, when needed, is added before this attribute so that the
			// prefix is declared in the same tag.
			if ( acceptance._needToDeclare )
				{
				final XmlAttribute nameSpaceAttribute = acceptance.nameSpaceAttribute();
				internalDeclareAttribute ( nameSpaceAttribute );
				}
			// The tracker may bind the name space to a different prefix than the caller gave. When
			// it does, the attribute is rebuilt with the accepted prefix so that the written
			// prefix matches the declaration.
			if ( ! acceptance._nameSpace._prefix.equals ( attribute._nameSpace._prefix ) )
				attribute = new XmlAttribute ( attribute._name, acceptance._nameSpace, attribute._value );
			}
		
		
		// The duplicate check runs after any prefix rewrite, so it compares the attributes as they
		// will actually be written. A clash causes an exception instead of a second attribute.
		for ( XmlAttribute existingAttr : _attributeAl )
			if ( attribute.idEquals ( existingAttr ) )
				throw new RuntimeException ( "Two attributes with same identification: " + existingAttr + " and " + attribute );

		// Attributes are held until the start tag closes, because the line-split decision and any
		// sorting need the full set.
		_attributeAl.add ( attribute );
		}
	
	
	public void declareNameSpace ( XmlNameSpace nameSpace )
		{
		// A declaration needs an open tag to attach to, so it is rejected before the root node
		// opens, between tags and after the root closes.
		if ( _state == State.beforeRoot )
			throw new RuntimeException ( "Declaration of name space " + nameSpace + " before root" );
		else if ( _state == State.betweenTags )
			throw new RuntimeException ( "Declaration of name space " + nameSpace + " between tags" );
		else if ( _state == State.afterRoot )
			throw new RuntimeException ( "Declaration of name space " + nameSpace + " after root" );
		// An empty name space name would act as an undeclaration, which is rejected here.
		if ( nameSpace._name.equals ( "" ) )
			throw new RuntimeException ( "Declaration of name space with empty name amounts to undeclaring name space which is not supported" );

		//  The name space tracker decides whether the name space needs a declaring attribute.
		final XmlNameSpaceTracker.NameSpaceAcceptance acceptance = _nameSpaceTracker.notifyNameSpace ( nameSpace );
		// No attribute is added when the tracker gives no acceptance or says the name space is
		// already declared in scope.
		if ( acceptance != null )
			{
			if ( acceptance._needToDeclare )
				{
				final XmlAttribute nameSpaceAttribute = acceptance.nameSpaceAttribute();
				internalDeclareAttribute ( nameSpaceAttribute );
				}
			}	
		}
	
	
	//-----------------------------------------------------------------
	//                               workers
	//-----------------------------------------------------------------
	
	private void internalDeclareAttribute ( XmlAttribute attribute )
		{
		// This skips the checks in sinkAttribute, including the xmlns rejection, which is why
		// generated declarations go through here.
		_attributeAl.add ( attribute );
		}
	
	
	//  Encode the passed attribute value into its escaped form.
	private String encodeAttributeValue ( String attributeValue ) throws UnsupportedCharacterEncodeException
		{
		resetPieceBuilder();
		encodeAttributeValue ( _pieceBuilder, attributeValue );
		return _pieceBuilder.toString();
		}

	private void resetPieceBuilder ()
		{_pieceBuilder.delete ( 0, _pieceBuilder.length() );}

	
	private void encodeAttributeValue ( StringBuilder buf, String attributeValue ) 
			throws UnsupportedCharacterEncodeException
		{
		//  Count the number of " and ' characters.
		final int quotQty = countChar ( attributeValue, '"' );
		final int aposQty = countChar ( attributeValue, '\'' );
		final char quoteChar;
		final XmlTextEncoder encoder;
		//  Choose the quote character based on which quoting requires the least number of encodings.
		if ( quotQty > aposQty )
			{
			quoteChar = '\'';
			encoder = _singleQuotedEncoder;
			}
		else
			{
			quoteChar = '\"';
			encoder = _doubleQuotedEncoder;
			}
		// The quote characters are appended around the encoded value. The encoder is matched to
		// the chosen quote so that only that quote needs escaping inside the value.
		buf.append ( quoteChar );
		encoder.encode(buf, attributeValue);
		buf.append ( quoteChar );
		}
	
	
	
	private static int countChar ( String s, char ch )
		{
		//  Count the occurrences of ch in s.
		int qty = 0;
		final int sLength = s.length();
		for ( int i = 0;  i < sLength;  i++ )
			{
			final char sCh = s.charAt ( i );
			if ( sCh == ch )
				qty++;
			}
		return qty;
		}

	
	//  Sink the attributes which have had earlier been sinked and stored for the
	//  purpose of sorting if sorting requires.
	private void internalSinkAttributes ()
		{
		boolean needSplitAttributes = false;
		// A start tag's attributes are split onto separate lines in three cases: when it is the
		// root tag (the stack size is 1) and always-split-root is set; when the number of
		// attributes reaches the threshold; or, if enabled, when any attribute declares a name
		// space.
		if ( _attributeLineOptions._alwaysSplitRootTag  &&  _nodeRecordAl.size() == 1 )
			needSplitAttributes= true;
		else if ( _attributeAl.size() >= _attributeLineOptions._attributeQtySplitThreshold )
			needSplitAttributes = true;
		else if ( _attributeLineOptions._alwaysSplitXmlnsTag )
			{
			for ( XmlAttribute attribute : _attributeAl )
				if ( attribute._definedNameSpace != null )
					needSplitAttributes = true;
			}
		if ( _attributeSortingOn )
			{
			// Sorting works on a separate array, so _attributeAl keeps insertion order. The
			// duplicate checks in sinkAttribute do not depend on order.
			final XmlAttribute[] attributes = XmlAttribute.listToAttribute( _attributeAl );
			Arrays.sort ( attributes );
			for ( XmlAttribute attribute : attributes )
				internalSinkAttribute ( attribute, needSplitAttributes );
			}	
		else
			{
			for ( XmlAttribute attribute : _attributeAl )
				internalSinkAttribute ( attribute, needSplitAttributes );
			}
		}
	
	
	private void internalSinkAttribute ( XmlAttribute attribute, boolean needSeparateLine )
		{
		// In split mode each attribute starts on a new line. Otherwise each is preceded by one
		// space after the tag name.
		if ( needSeparateLine )
			_lineSink.endLine();
		else 
			_lineSink.sinkPiece ( " " );

		// A name-spaced attribute is written with its prefix. For a rewritten attribute, this is
		// the prefix accepted by the tracker, not the caller's.
		if ( attribute._nameSpace != null )
			{
			_lineSink.sinkPiece ( attribute._nameSpace._prefix );
			_lineSink.sinkPiece ( ":" );
			}
		_lineSink.sinkPiece ( attribute._name );
		_lineSink.sinkPiece ( "=" );
		//  Encode the value portion of the passed attribute, including its quotes.
		final String encodedValue;
		try
			{
			encodedValue = encodeAttributeValue ( attribute._value );
			}
		catch ( UnsupportedCharacterEncodeException e )
			{
			//  Jam into the exception message the partial file we were developing.
			final String textSoFar = this.toString();
			throw new UnsupportedCharacterEncodeException ( e._ch, e._position, 
					"value of attribute named " + attribute._name, e._textPiece, textSoFar, e._valueCharSet );
			}
		
		_lineSink.sinkPiece ( encodedValue );
		}
	
	/**
		Input given to this XmlSink so far as in-memory XML including encoded
		output.
	 **/
	@Override
	public String toString()
		{return _lineSink.toString();}
	



	//=========================================================================================
	//                                    convenience stuff
	//=========================================================================================
	

	//  sinkAttribute (String,String)  --------------------------------------------
	//     Sinks an attribute without a name space.  The name must not contain a colon, and a
	//  null value results in no attribute.
	public void sinkAttribute ( String name, String value )
			throws UnsupportedCharacterEncodeException
		{
		if ( name.contains ( ":" ) )
			throw new RuntimeException 
				( "sinkAttribute called such that there was no name space but name contains :, for attributes in name space, use a sinkAttribute function that allows name space" );
		// A null value writes no attribute at all, rather than an empty one.
		if ( value == null )
			return;
		final XmlAttribute attribute = new XmlAttribute ( name, value );
		sinkAttribute ( attribute );
		}
	
	

	
	
	//  sinkAttribute ( String name, Object )  convenience  -------------------------------
	//     Sinks the value's toString() as the attribute value; a null value results in no attribute.
	public void sinkAttribute ( String name, Object value )
		{
		// Null is checked before toString is called, so a null value is skipped instead of
		// failing.
		if  ( value == null )
			return;
		final String valueS = value.toString();
		sinkAttribute ( name, valueS );
		}
	


	
	//  sinkAttribute ( int )  convenience  ----------------------------------------
	public void sinkAttribute ( String name, int value )
		{
		final String valueS = String.valueOf ( value );
		sinkAttribute ( name, valueS );
		}


	
	//  attribute ( long )  convenience  -------------------------------------
	public void sinkAttribute ( String name, long value )
		{
		final String valueS = String.valueOf ( value );
		sinkAttribute ( name, valueS );
		}


	
	//  attribute ( float )  convenience  -------------------------------------
	public void sinkAttribute ( String name, float value )
		{
		final String valueS = String.valueOf ( value );
		sinkAttribute ( name, valueS );
		}


	
	//  attribute ( double )  convenience  -------------------------------------
	public void sinkAttribute ( String name, double value )
		{
		final String valueS = String.valueOf ( value );
		sinkAttribute ( name, valueS );
		}

	
	
	//  attribute ( boolean )  convenience  -------------------------------------
	public void sinkAttribute ( String name, boolean value )
		{
		final String valueS = String.valueOf ( value );
		sinkAttribute ( name, valueS );
		}

	
	
	
	//----------------------------------------------------------------------------------------
	//  sinkSimpleNode ( String, String )  convenience
	//    Sinks a node with the given name containing only the given text.  A null text
	//  results in no node.
	public void sinkSimpleNode ( String nodeName, String contents )
		{
		// Null contents write no node. An empty string still writes an element with empty text.
		if  ( contents == null )
			return;
		startNode ( nodeName );
		sinkText(contents);
		closeNode();
		} 

	
	
	
	
	//  PUBLIC sinkSimpleNode ( String nodeName, Object ) 
	//     This function is a sinkSimpleNode as above, where the argument is an Object whose
	// toString gives the text.
	public void sinkSimpleNode ( String nodeName, Object object )
		{
		if  ( object == null )
			return;
		sinkSimpleNode ( nodeName, object.toString() );
		}
	

	
	
	
	
	
	//  sinkSimpleNode ( String nodeName, int ) ---------------------------------------
	//     sinkSimpleNode ( String nodeName, int ) is sinkSimpleNode as above, where the 
	// argument is an int and the string is sinked decimally by means of String.valueOf(int).
	public void sinkSimpleNode ( String nodeName, int contents )
		{sinkSimpleNode ( nodeName, String.valueOf(contents) );} 
	

	
	
	//  sinkSimpleNode ( String nodeName, long ) --------------------------------------
	//     sinkSimpleNode ( String nodeName, long ) is sinkSimpleNode as above
	//  where the argument is an long and the string is sinked decimally by means of String.valueOf( long ).
	public void sinkSimpleNode ( String nodeName, long contents )
		{sinkSimpleNode ( nodeName, String.valueOf(contents) );} 
	

	
	
	//  sinkSimpleNode ( String nodeName, float ) --------------------------------------
	//     The float is written by means of String.valueOf(float).
	public void sinkSimpleNode ( String nodeName, float contents )
		{sinkSimpleNode ( nodeName, String.valueOf(contents) );} 
	

	
	//  sinkSimpleNode ( String nodeName, double ) ---------------------------------------
	//     The double is written by means of String.valueOf(double), without any formatting.
	public void sinkSimpleNode ( String nodeName, double contents )
		{sinkSimpleNode ( nodeName, String.valueOf(contents) );} 
	

	
	
	//  sinkSimpleNode ( String nodeName, boolean ) --------------------------------------
	//      sinkSimpleNode ( String nodeName, boolean ) uses String.valueof(boolean).
	public void sinkSimpleNode ( String nodeName, boolean contents )
		{sinkSimpleNode ( nodeName, String.valueOf(contents) );} 
	

	
	
	//  sinkSimpleNode ( String nodeName, char ) --------------------------------------
	//     sinkSimpleNode ( String nodeName, char ) places the single char between the
	// XML node's tags.
	public void sinkSimpleNode ( String nodeName, char contents )
		{sinkSimpleNode ( nodeName, String.valueOf(contents) );} 

	
	
	//  sinkNode ( String nodeName, XmlSinkWritable ) --------------------------------------
	//     Sink the object properly as an Xml node inside the node with name nodeName given.  
	public void sinkNode ( String nodeName, XmlSinkWritable object )
		{
		sinkNode ( nodeName, null, object );
		}

		
	
	
	
	//  Start a node without a name space.
	public void startNode ( String nodeName )
		{
		startNode ( nodeName, null );
		}

	
	
	
	
	//  Class of Object
	//     Sink an attribute of the name "classOfObject" and a value equal to the class
	// name of the passed object.
	public void sinkClassOfObjectAttribute ( Object object )
		{
		// The fully qualified runtime class name is used, so a subclass records its own name.
		final String className = object.getClass().getName();
		sinkAttribute ( "classOfObject", className );
		}
	



	//----------------------------------------------------------------------------------------
	//  sinkSimpleNode ( String relativeName, XmlNameSpace, String ) convenience
	//    Sinks a node with the given name and name space containing only the given text.
	//  A null text results in no node.
	public void sinkSimpleNode ( String relativeName, XmlNameSpace nameSpace, String contents )
		{
		if  ( contents == null )
			return;
		this.startNode ( relativeName, nameSpace );
		sinkText(contents);
		this.closeNode();
		} 

	
	
	
	
	//  sinkSimpleNode ( String relativeName, XmlNameSpace nameSpace, Object ) 
	//     This function is a sinkSimpleNode as above, where the argument is an Object whose
	// toString gives the text.
	public void sinkSimpleNode ( String relativeName, XmlNameSpace nameSpace, Object object )
		{
		if  ( object == null )
			return;
		else
			sinkSimpleNode ( relativeName, nameSpace, object.toString() );
		}
	

	
	
	
	
	
	//  sinkSimpleNode ( String relativeName, XmlNameSpace nameSpace, int ) 
	//     sinkSimpleNode ( String relativeName, XmlNameSpace nameSpace, int ) is sinkSimpleNode as above, where the 
	// argument is an int and the string is sinked decimally by means of String.valueOf(int).
	public void sinkSimpleNode ( String relativeName, XmlNameSpace nameSpace, int contents )
		{this.sinkSimpleNode ( relativeName, nameSpace, String.valueOf(contents) );} 
	

	
	
	//  sinkSimpleNode ( String relativeName, XmlNameSpace nameSpace, long ) 
	//     sinkSimpleNode ( String relativeName, XmlNameSpace nameSpace, long ) is sinkSimpleNode as above
	//  where the argument is an long and the string is sinked decimally by means of String.valueOf( long ).
	public void sinkSimpleNode ( String relativeName, XmlNameSpace nameSpace, long contents )
		{ this.sinkSimpleNode ( relativeName, nameSpace, String.valueOf(contents) );} 
	

	
	
	//  sinkSimpleNode ( String relativeName, XmlNameSpace nameSpace, float ) 
	//     The float is written by means of String.valueOf(float).
	public void sinkSimpleNode ( String relativeName, XmlNameSpace nameSpace, float contents )
		{ this.sinkSimpleNode ( relativeName, nameSpace, String.valueOf(contents) );} 
	

	
	//  sinkSimpleNode ( String relativeName, XmlNameSpace nameSpace, double ) 
	//     The double is written by means of String.valueOf(double), without any formatting.
	public void sinkSimpleNode ( String relativeName, XmlNameSpace nameSpace, double contents )
		{ this.sinkSimpleNode ( relativeName, nameSpace, String.valueOf(contents) );} 
	

	
	
	//  sinkSimpleNode ( String relativeName, XmlNameSpace nameSpace, boolean ) 
	//      sinkSimpleNode ( String relativeName, XmlNameSpace nameSpace, boolean ) uses String.valueof(boolean).
	public void sinkSimpleNode ( String relativeName, XmlNameSpace nameSpace, boolean contents )
		{ this.sinkSimpleNode ( relativeName, nameSpace, String.valueOf(contents) );} 
	

	
	//  sinkNode ( XmlSinkWritable ) --------------------------------------
	//     Sink the object properly as an Xml node with the name taken from the
	// object's naturalTagNodeId.
	public void sinkNode ( XmlSinkWritable object )
		{
		this.sinkNode( null, null, object );
		}



	//  sinkNode ( String nodeName, XmlNameSpace, XmlSinkWritable ) --------------------------------------
	//     Sink the object properly as an Xml node inside the node with name nodeName given.  
	//  A null relativeName means the object's natural tag node id is used.
	public void sinkNode ( String relativeName, XmlNameSpace nameSpace, XmlSinkWritable object )
		{
		// With no relative name, the node name and name space come from the object's
		// naturalTagNodeId, and the nameSpace argument is ignored.
		if ( relativeName == null )
			{
			final TagNodeId tagNodeId = object.naturalTagNodeId();
			this.startNode ( tagNodeId );
			}
		else
			this.startNode ( relativeName, nameSpace );
		// The object writes its own attributes and children here while its start tag is still
		// open. It must leave the sink at the same node level for closeNode to match.
		object.mostToXml ( this, relativeName, nameSpace );
		this.closeNode();
		}

	

	
	
	
	
	//--------------------------------------------------------------------------------------------------
	//           sinkToStringArrayNode ( String, String, Object[] )
	//--------------------------------------------------------------------------------------------------
	//    Sinks an array node containing one simple element node per array entry, each
	// holding the entry's toString() as its text.  Null entries produce no element node,
	// and a null array produces no array node.  For elements which are XmlSinkWritable,
	// use sinkArrayNode instead.

	public void sinkToStringArrayNode ( String arrayNodeName, String elementNodeName, Object[] contents )
			{this.sinkToStringArrayNode ( arrayNodeName, null, elementNodeName, null, contents );}
	public void sinkToStringArrayNode ( TagNodeId arrayId, TagNodeId elementId, Object[] contents )
			{this.sinkToStringArrayNode ( arrayId._relativeName, arrayId._nameSpace, elementId._relativeName, elementId._nameSpace, contents );}
	public void sinkToStringArrayNode ( String relativeArrayName, XmlNameSpace arrayNameSpace,
			String elementRelativeName, XmlNameSpace elementNameSpace, Object[] contents )
		{
		if ( contents == null )
			return;
		startNode ( relativeArrayName, arrayNameSpace );
		// Null entries are skipped by the Object form of sinkSimpleNode, so no element node is
		// written for them.
		for ( Object element : contents ) 
			this.sinkSimpleNode ( elementRelativeName, elementNameSpace, element );
		closeNode();
		}
	
	
	//--------------------------------------------------------------------------------------------------
	//           sinkArrayNode ( String, XmlSinkWritable[] )
	//--------------------------------------------------------------------------------------------------
	//    Sink the array of contents where contents is an array of any number of XmlSinkWritables.
	// Each element is sunk as a node named by its natural tag node id, inside the array node.
	// A null array produces no array node.
	
	public void sinkArrayNode ( TagNodeId arrayId, XmlSinkWritable[] objects )
			{ this.sinkArrayNode ( arrayId._relativeName, arrayId._nameSpace, objects );}
	public void sinkArrayNode ( String arrayNodeName, XmlSinkWritable[] contents )
			{ this.sinkArrayNode ( arrayNodeName, null, contents ); }
	public void sinkArrayNode ( String arrayRelativeName, XmlNameSpace arrayNameSpace, XmlSinkWritable[] contents )
		{
		if ( contents == null )
			return;
		this.startNode ( arrayRelativeName, arrayNameSpace );
		// Each element is named by its natural tag node id and must be non-null, because its
		// naturalTagNodeId is called.
		for ( XmlSinkWritable element : contents ) 
			sinkNode ( element );
		this.closeNode();
		}

	


	//  sinkSimpleNode ( TagNodeId, String ) convenience --------------------------------------
	public void sinkSimpleNode ( TagNodeId id, String contents )
		{this.sinkSimpleNode ( id._relativeName, id._nameSpace, contents );} 

	
	//  sinkSimpleNode ( TagNodeId, Object ) ---------------------------------------
	public void sinkSimpleNode ( TagNodeId id, Object contents )
		{
		if ( contents == null )
			return;
		this.sinkSimpleNode ( id._relativeName, id._nameSpace, contents.toString() );
		} 
	

	
	//  sinkSimpleNode ( TagNodeId, int ) ---------------------------------------
	public void sinkSimpleNode ( TagNodeId id, int contents )
		{this.sinkSimpleNode ( id._relativeName, id._nameSpace, String.valueOf(contents) );} 
	

	
	//  sinkSimpleNode ( TagNodeId, long ) convenience --------------------------------------
	public void sinkSimpleNode ( TagNodeId id, long contents )
		{this.sinkSimpleNode ( id._relativeName, id._nameSpace, String.valueOf(contents) );} 
	

	
	//  sinkSimpleNode ( TagNodeId, float ) convenience --------------------------------------
	public void sinkSimpleNode ( TagNodeId id, float contents )
		{this.sinkSimpleNode ( id._relativeName, id._nameSpace, String.valueOf(contents) );} 
	

	
	//  sinkSimpleNode ( TagNodeId, double ) convenience ---------------------------------------
	public void sinkSimpleNode ( TagNodeId id, double contents )
		{this.sinkSimpleNode ( id._relativeName, id._nameSpace, String.valueOf(contents) );} 

	
	//  sinkSimpleNode ( TagNodeId, boolean ) convenience --------------------------------------
	public void sinkSimpleNode ( TagNodeId id, boolean contents )
		{this.sinkSimpleNode ( id._relativeName, id._nameSpace, String.valueOf(contents) );} 

	
	//  sinkNode ( TagNodeId, XmlSinkWritable ) --------------------------------------
	//     Sink the object as a node with the name from the TagNodeId provided.  
	public void sinkNode ( TagNodeId id, XmlSinkWritable object )
		{this.sinkNode ( id._relativeName, id._nameSpace, object );}
		
	//  Start a node with the name and name space from the TagNodeId provided.
	public void startNode ( TagNodeId id )
		{this.startNode ( id._relativeName, id._nameSpace );}
	




	//--------------------------------------------------------------------------------------------------
	//                        ready-classic XML streaming function for file writing
	//--------------------------------------------------------------------------------------------------

	

	
	public static String objectToString ( XmlSinkWritable object )
		{return objectToString ( object, XmlWriteOptions.DEFAULT );}
	public static String objectToString ( XmlSinkWritable object, XmlWriteOptions options )
		{
		// The output is held in memory, not in a file.
		final XmlSink sink = new XmlSink(options);
		try 
			{
			sink.sinkNode(object);
			// The string is captured before abandon runs in the finally block. When the root node
			// closed normally, abandon does nothing.
			return sink.toString();
			}
		finally 
			{sink.abandon();}
		}
	
	
	
	
	
	
	public static String arrayToString ( TagNodeId arrayId, XmlSinkWritable[] objects )
		{
		return arrayToString ( arrayId._relativeName, arrayId._nameSpace, objects );
		}

	
	public static String arrayToString ( String arrayName, XmlSinkWritable[] objects )
		{
		return arrayToString ( arrayName, null, objects );
		}

	
	
	public static String arrayToString ( String arrayRelativeName, XmlNameSpace arrayNameSpace, XmlSinkWritable[] objects )
		{
		return arrayToString ( arrayRelativeName, arrayNameSpace, objects, XmlWriteOptions.DEFAULT );
		}
	
	
	
	
	public static String arrayToString ( TagNodeId arrayId, XmlSinkWritable[] objects, XmlWriteOptions options )
		{
		return arrayToString ( arrayId._relativeName, arrayId._nameSpace, objects, options );
		}
	
	
	public static String arrayToString ( String arrayName, XmlSinkWritable[] objects, XmlWriteOptions options )
		{
		return arrayToString ( arrayName, null, objects, options );
		}

	
	public static String arrayToString ( String arrayRelativeName, XmlNameSpace arrayNameSpace, 
			XmlSinkWritable[] objects, XmlWriteOptions options )
		{
		final XmlSink sink = new XmlSink(options);
		try 
			{
			sink.sinkArrayNode(arrayRelativeName, arrayNameSpace, objects);
			return sink.toString();
			}
		finally 
			{sink.abandon();}
		}
	
	
	
	public static void objectToFile ( XmlSinkWritable object, File xmlFile )
		{objectToFile ( object, xmlFile, XmlWriteOptions.DEFAULT );}
	public static void objectToFile ( XmlSinkWritable object, File xmlFile, XmlWriteOptions options )
		{
		// If writing fails part way through, abandon still closes the file.
		final XmlSink sink = new XmlSink( xmlFile, options );
		try 
			{sink.sinkNode(object); }
		finally 
			{sink.abandon();}
		}
	

	public static void arrayToFile ( TagNodeId arrayId, XmlSinkWritable[] objects, File xmlFile )
		{
		// This overload uses the default write options.
		XmlSink sink = new XmlSink( xmlFile );
		try 
			{sink.sinkArrayNode(arrayId._relativeName, arrayId._nameSpace, objects); }
		finally 
			{sink.abandon();}
		}
	
	public static void arrayToFile ( String arrayName, XmlSinkWritable[] objects, File xmlFile )
		{
		XmlSink sink = new XmlSink( xmlFile );
		try 
			{sink.sinkArrayNode(arrayName, objects); }
		finally 
			{sink.abandon();}
		}
	
	public static void arrayToFile ( String arrayRelativeName, XmlNameSpace arrayNameSpace, 
			XmlSinkWritable[] objects, File xmlFile )
		{
		arrayToFile ( arrayRelativeName, arrayNameSpace, objects, xmlFile, XmlWriteOptions.DEFAULT );
		}
	
	
	
	

	public static void arrayToFile ( TagNodeId arrayId, XmlSinkWritable[] objects, File xmlFile, 
			XmlWriteOptions options )
		{
		XmlSink sink = new XmlSink( xmlFile, options );
		try 
			{sink.sinkArrayNode(arrayId._relativeName, arrayId._nameSpace, objects); }
		finally 
			{sink.abandon();}
		}
	
	
	public static void arrayToFile ( String arrayName, XmlSinkWritable[] objects, File xmlFile, 
			XmlWriteOptions options )
		{
		XmlSink sink = new XmlSink( xmlFile, options );
		try 
			{
			sink.sinkArrayNode ( arrayName, objects);
			}
		finally 
			{sink.abandon();}
		}
	
	
	public static void arrayToFile ( String arrayRelativeName, XmlNameSpace arrayNameSpace, 
			XmlSinkWritable[] objects, File xmlFile, XmlWriteOptions options )
		{
		XmlSink sink = new XmlSink( xmlFile, options );
		try 
			{sink.sinkArrayNode ( arrayRelativeName, arrayNameSpace, objects);}
		finally 
			{sink.abandon();}
		}
		
	
	
	
	}
