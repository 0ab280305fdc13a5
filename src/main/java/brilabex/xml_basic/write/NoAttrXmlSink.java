/*
 * Writes XML elements and escaped text, without attributes, through an indenting line sink, and
 * checks each call against a four-state machine. startNode writes '<name' and leaves the tag open;
 * sinkText, closeNode or a child startNode finish it with '>', while closeTagAndNode turns it into
 * an empty '/>' element. A stack of node records remembers the open element names for end tags,
 * and whether each parent has already broken its line for a first child. When the sink's level
 * returns to zero after the root closes, the state becomes afterRoot and the line sink is closed.
 */
package brilabex.xml_basic.write;

import java.io.File;
import java.util.ArrayList;

import brilabex.misc.StringUtil;
import brilabex.set.chars.CharSet;
import brilabex.set.strings.JustifyingStringSet;
import brilabex.text.encode.CharEncodeOptions;
import brilabex.text.encode.UnsupportedCharacterEncodeException;
import brilabex.text.write.IndentingLineSink;
import brilabex.text.write.IndentingLineSinkOptions;
import brilabex.xml_basic.rw.XmlChars;

public class NoAttrXmlSink
{
	//State
	private enum State
	{
		//<root>
		beforeRoot,	
		//<root <--
		inStartTag,	

		//<root> <--
		//<root>\n</root> <-- line end
		//<root>content
		//<root>\n<child /> <-- line end
		//<root>\n<child></child> <-- line end
		betweenTags,	

		//<root> </root> <-- line end
		//<root>\n<child /> </root> <--line end
		//<root>\n<child></child> </root> <--line end
		//etc
		afterRoot
	}

	//==========================================================
	//Options holder
	//==========================================================
	public static class Options
	{
		public final CharSet _nameCharSet;
		public final CharEncodeOptions _encodeOptions;
		public final IndentingLineSinkOptions 
			_indentingLineSinkOptions;

		public Options(
			CharSet nameCharSet,
			CharEncodeOptions encodeOptions,
			IndentingLineSinkOptions indentingLineSinkOptions)
		{
			_nameCharSet = nameCharSet;
			_encodeOptions = encodeOptions;	
			_indentingLineSinkOptions = indentingLineSinkOptions;
		}

		public Options(
			CharEncodeOptions encodeOptions,
			IndentingLineSinkOptions indentingLineSinkOptions)
		{
			// Uses the encoding's core character set as the allowed set for node names.
			this(
				encodeOptions._coreChars,
				encodeOptions,
				indentingLineSinkOptions);
		}
	}

	public static final Options DEFAULT_OPTIONS =
		new Options(
			CharEncodeOptions.DEFAULT,
			IndentingLineSinkOptions.DEFAULT);

	//================
	//Fields
	//================

	//parameters
	private final IndentingLineSink _lineSink;
	/**
	 * Escapes only '&' and '<' in text between tags, as set up by makeTextNodeEncoder.
	 */
	private final XmlTextEncoder _textNodeEncoder;
	/**
	 * An extra restriction on node names, checked after the general XML name rule.
	 */
	private final CharSet _nameCharSet;

	//node information
	private static class NodeRecord
	{
		public String _nodeName;
		/**
		 * Set once the parent's start-tag line has been ended for its first child, so later
		 * children don't end it again.
		 */
		public boolean _didChild;
	}
	private StringBuilder _pieceBuilder = new StringBuilder(64);
	private ArrayList<NodeRecord> _nodeRecordAl = new ArrayList<NodeRecord>();
	/**
	 * Records popped by closeNode are kept here and reused by saveNodeName, so each element does
	 * not need a new object.
	 */
	private ArrayList<NodeRecord> _spareNodeRecordCache =
		new ArrayList<NodeRecord>();

	//state
	private State _state = State.beforeRoot;


	//================
	//Construction
	//================
	public NoAttrXmlSink(File file)
	{
		this(file, DEFAULT_OPTIONS);
	}
	
	public NoAttrXmlSink(
		File file,
		Options options)
	{
		this(
			new IndentingLineSink(file, options._indentingLineSinkOptions),
			options);
	}

	public NoAttrXmlSink()
	{
		this(DEFAULT_OPTIONS);
	}

	public NoAttrXmlSink(Options options)
	{
		this(
			new IndentingLineSink(options._indentingLineSinkOptions),
			options);
	}

	public NoAttrXmlSink(IndentingLineSink lineSink)
	{
		this(lineSink, DEFAULT_OPTIONS);
	}

	public NoAttrXmlSink(
		IndentingLineSink lineSink,
		Options options)
	{
		_lineSink = lineSink;
		_textNodeEncoder = 
			XmlTextEncoder.makeTextNodeEncoder(options._encodeOptions);
		_nameCharSet = options._nameCharSet;
	}

	//================
	//Public use
	//================
	//----------------------------------------------------------
	//Start nodes, body sinks and end sinks.
	//----------------------------------------------------------
	public void startNode(String nodeName) 
	{
		// The name is checked before any state change, so a rejected name leaves both the output
		// and the state untouched.
		checkNameAgainstSets(nodeName, "startNode");

		//state and line ending
		if(_state == State.inStartTag)
			closeStartTag();
		else if(_state == State.afterRoot)
			throw new RuntimeException(
				"startNode not valid for state " + _state);
		// For the first child of an open element, the parent's line is ended so that the child
		// starts on its own line; for example, <a> followed by child b gives '<a>', a line break,
		// then '<b'.
		if(_nodeRecordAl.size() > 0)
		{
			NodeRecord parentNodeRecord =
				_nodeRecordAl.get(_nodeRecordAl.size() - 1);
			if(!parentNodeRecord._didChild)
			{
				_lineSink.endLine();
				parentNodeRecord._didChild = true;	
			}
		}

		//sink
		_lineSink.sinkPiece("<");
		_lineSink.sinkPiece(nodeName);

		//tracking
		saveNodeName(nodeName);
		// finaliseCloseNode treats this level returning to zero as the root having closed.
		_lineSink.incrementLevel();

		//state 
		_state = State.inStartTag;
	}


	private void checkNameAgainstSets(
		String relativeName,
		String methodName)
	{
		checkNameAgainstSet(
			relativeName, XmlChars.NAME_SET, methodName);
		checkNameAgainstSet(
			relativeName, _nameCharSet, methodName);
	}
				

	private void checkNameAgainstSet(
		String relativeName,
		JustifyingStringSet nameSet,
		String methodName)
	{
		if(nameSet.isIn(relativeName))
			return;

		// The error message names the calling method, the printable name, and the set's own reason
		// for rejecting it.
		String namePhrase =
			StringUtil.namedValueToPlainPrintablePhrase(
				"name", relativeName);
		String outReason =
			nameSet.outReason(relativeName);
		throw new RuntimeException(
			methodName + " called with " + namePhrase + " which " +
			outReason);
	}

	private void closeStartTag()
	{
		_lineSink.sinkPiece(">");
		_state = State.betweenTags;
	}

	public void sinkText(String text)
		throws UnsupportedCharacterEncodeException
	{
		//state
		if(_state == State.inStartTag)
			closeStartTag();
		else if(_state != State.betweenTags)
		{
			throw new RuntimeException(
				"sinkText not valid for state " + _state);
		}

		//convert
		resetPieceBuilder();
		try
		{
			_textNodeEncoder.encode(_pieceBuilder, text);
		}
		catch(UnsupportedCharacterEncodeException e)
		{
			// The exception is thrown again with the output written so far as context, labelled as
			// between-tag text, keeping the original character and position.
			String textSoFar = toString();
			throw new UnsupportedCharacterEncodeException(
				e._ch,
				e._position,
				"between-XML-tag text",
				e._textPiece,
				textSoFar,
				e._valueCharSet);
		}

		//sink
		String encodedText = _pieceBuilder.toString();
		_lineSink.sinkPiece(encodedText);
	}

	public void closeNode()
	{
		//state
		if(_state == State.inStartTag)
			closeStartTag();
		else if(_state != State.betweenTags)
		{
			throw new RuntimeException(
				"closeNode not valid for state " + _state);
		}
		// Decremented before the end tag, so the level reaches zero just as the root's end tag is
		// written.
		_lineSink.decrementLevel();

		//tracking
		NodeRecord nodeRecord = popNodeRecord();

		//sink
		_lineSink.sinkPiece("</");
		_lineSink.sinkPiece(nodeRecord._nodeName);
		_lineSink.sinkPiece(">");
		// Every end tag ends its line, which is why a following sibling needs no line break of its
		// own.
		_lineSink.endLine();

		///state and finalisation
		finaliseCloseNode();
	}

	private void finaliseCloseNode()
	{
		// Zero depth means the root has just closed; output ends, and later startNode, sinkText,
		// closeNode or closeTagAndNode calls throw.
		if(_lineSink.level() == 0)
		{
			_state = State.afterRoot;
			_lineSink.close();
		}
		else
			_state = State.betweenTags;		
	}

	private NodeRecord popNodeRecord()
	{
		int nodeNameIndex = _nodeRecordAl.size() - 1;
		NodeRecord nodeRecord = _nodeRecordAl.get(nodeNameIndex);
		_nodeRecordAl.remove(nodeNameIndex);
		// The popped record goes to the spare cache, and its name stays readable by the caller
		// until saveNodeName reuses the record.
		_spareNodeRecordCache.add(nodeRecord);
		return nodeRecord;
	}

	public void closeTagAndNode()
	{
		//checks
		if(_state != State.inStartTag)
		{
			throw new RuntimeException(
				"closeTagAndNode not valid for state " + _state);
		}

		//tracking
		int nodeNameIndex = _nodeRecordAl.size() - 1;
		// Unlike closeNode, this drops the removed record rather than caching it.
		_nodeRecordAl.remove(nodeNameIndex);
		_lineSink.decrementLevel();

		//sink
		_lineSink.sinkPiece("/>");
		_lineSink.endLine();

		//state and finalisation
		finaliseCloseNode();
	}

	public void endLine()
	{
		_lineSink.endLine();
	}

	public void abandon()
	{
		// Closes the line sink unless finaliseCloseNode already closed it after the root.
		if(_state != State.afterRoot)
			_lineSink.close();
	}

	//================
	//Private utility
	//================
	private void saveNodeName(String nodeName)
	{
		int spareQty = _spareNodeRecordCache.size();
		NodeRecord nodeRecord;
		// Reuses the most recently cached record when there is one; both of its fields are reset
		// below.
		if(spareQty > 0)
			nodeRecord = _spareNodeRecordCache.remove(spareQty - 1);
		else
			nodeRecord = new NodeRecord();
		nodeRecord._nodeName = nodeName;
		nodeRecord._didChild = false;
		_nodeRecordAl.add(nodeRecord);
	}

	private void resetPieceBuilder()
	{
		_pieceBuilder.delete(0, _pieceBuilder.length());
	}

	//================
	//Information
	//================
	@Override
	public String toString()
	{
		return _lineSink.toString();
	}

	//================
	//Utility
	//================
	//-------------------------------------------------------
	//sinking of simple child nodes
	//-------------------------------------------------------
	public void sinkSimpleNode(String nodeName, String contents)
	{
		// A null value writes nothing at all, not an empty element.
		if(contents == null)
			return;
		sinkSimpleStartTag(nodeName);
		sinkText(contents);
		closeNode();
	}

	public void sinkSimpleNode(String nodeName, Object object)
	{
		// This overload calls toString, so a null object throws here instead of being skipped.
		sinkSimpleNode(nodeName, object.toString());
	}

	public void sinkSimpleNode(String nodeName, int contents)
	{
		sinkSimpleNode(nodeName, String.valueOf(contents));
	}

	public void sinkSimpleNode(String nodeName, long contents)
	{
		sinkSimpleNode(nodeName, String.valueOf(contents));
	}

	public void sinkSimpleNode(String nodeName, float contents)
	{
		sinkSimpleNode(nodeName, String.valueOf(contents));
	}

	public void sinkSimpleNode(String nodeName, double contents)
	{
		sinkSimpleNode(nodeName, String.valueOf(contents));
	}

	public void sinkSimpleNode(String nodeName, boolean contents)
	{
		sinkSimpleNode(nodeName, String.valueOf(contents));
	}

	public void sinkOpenTag(String nodeName)
	{
		startNode(nodeName);
		// Writes '>' at once and leaves the state at betweenTags, so a closeNode that follows
		// writes '<x></x>' rather than '<x/>'.
		closeStartTag();
	}

	public void sinkToStringArrayNode(
		String relativeArrayName,
		String elementRelativeName,
		Object[] contents)
	{
		if(contents == null)
			return;
		sinkOpenTag(relativeArrayName);
		// Each array element becomes one simple child node named elementRelativeName, and a null
		// array writes nothing.
		for(Object element : contents)
			sinkSimpleNode(elementRelativeName, element);
		closeNode();
	}

	public void sinkSimpleStartTag(String relativeName)
	{
		startNode(relativeName);
		closeStartTag();
	}
}
