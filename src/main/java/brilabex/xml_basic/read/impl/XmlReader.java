/*
 * Parses XML from a character stream step by step instead of building the whole tree at once.
 * getRootNode skips whitespace, comments, processing instructions and a document type declaration,
 * then reads only the root's opening tag. The root is handed this reader, and the package-private
 * getTagNode and readText continue from the same stream position. Two stacks persist across calls:
 * open elements, used to match end tags, and name space declarations, each tagged with the depth
 * of the element that declared it and popped when that element closes. Every syntax error closes
 * the stream, and once the root closes only whitespace, comments and processing instructions may
 * follow.
 */
package brilabex.xml_basic.read.impl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

import brilabex.misc.CharUtil;
import brilabex.text.read.LookAheadReader;
import brilabex.text.read.ROTextPosition;
import brilabex.text.read.RWTextPosition;
import brilabex.text.read.exception.IncorrectInvocationReadException;
import brilabex.text.read.exception.InternalBugException;
import brilabex.text.read.exception.ReadIoException;
import brilabex.text.read.exception.WrongNodeException;
import brilabex.xml_basic.read.TagNode;
import brilabex.xml_basic.read.TextNode;
import brilabex.xml_basic.read.XmlNameSpaceAtLevel;
import brilabex.xml_basic.read.XmlReadOptions;
import brilabex.xml_basic.read.exception.XmlCharSetException;
import brilabex.xml_basic.read.exception.XmlSyntaxException;
import brilabex.xml_basic.rw.TagNodeId;
import brilabex.xml_basic.rw.XmlAttribute;
import brilabex.xml_basic.rw.XmlChars;
import brilabex.xml_basic.rw.XmlNameSpace;

/**
 * One instance serves one document and one root: _gotRootNode blocks a second getRootNode, and a
 * syntax error leaves the stream closed, so the instance cannot be reused after a failure.
 */
public class XmlReader {

	// Utility class, province of this class.
	private static class TmpAttribute {
		/**
		 * Holds the attribute name as written, with any prefix, and the value with entities
		 * already decoded, until every attribute of the tag is read and prefixes can be resolved.
		 */
		final String _name;
		final String _value;
		public TmpAttribute(String name, String value) {
			_name = name;
			_value = value;
		}
	}

	private final LookAheadReader _reader;
	/**
	 * Passed to every exception so its message names the source; the file helpers without a
	 * context use the file name.
	 */
	final String _context;
	private final RWTextPosition.View _textPos;
	/**
	 * Supplies the name char set, checked against local names, and the value char set, checked
	 * against decoded text and attribute values.
	 */
	final XmlReadOptions _readOptions;
	/**
	 * Set by readOpenTag after any tag is opened; the root is the first tag read, so true means
	 * the root has been seen, which getRootNode and have2CharsAfterText rely on.
	 */
	private boolean _gotRootNode;

	/**
	 * Elements whose opening tag has been read but whose end tag has not, root first; self-closing
	 * tags never enter it. Its size is the depth used as the level of new name space declarations.
	 */
	private ArrayList<TagNodeImpl> _tagStack = new ArrayList<TagNodeImpl>();

	/**
	 * Declarations in document order, innermost last, so a search from the end lets inner
	 * declarations shadow outer ones. Each level is the tag stack size when its tag was opened,
	 * e.g. 0 for the root's own declarations.
	 */
	private ArrayList<XmlNameSpaceAtLevel> _nameSpaceStack = new ArrayList<XmlNameSpaceAtLevel>();

	private static final String CSECTION_START = "<![CDATA[";
	private static final String CSECTION_END = "]]>";

	private static final String NAMESPACE_DECL_PREFIX = XmlNameSpace.XMLNS._prefix + ":"; // Attribute names starting with this declare a prefixed name space
	
	public XmlReader(Reader reader, String context, XmlReadOptions readOptions) {
		// Nine characters, which also covers "<!DOCTYPE", the other nine-character token that
		// readText tests with startsWith.
		final int biggestTokenSize = CSECTION_START.length();
		_reader = new LookAheadReader(reader, biggestTokenSize);
		_textPos = _reader._textPosView;
		_context = context;
		_readOptions = readOptions;
		// Add pre-declared name spaces:
		stackInitialNameSpace(XmlNameSpace.XMLNS);
		stackInitialNameSpace(XmlNameSpace.XML);
	}

	private void stackInitialNameSpace(XmlNameSpace nameSpace) {
		// Level -1 keeps these entries below every real declaration: unstackNameSpaces pops only
		// levels at or above the tag stack size, which is never negative, and verifyNoPrefixClash
		// stops at any level below the current depth.
		XmlNameSpaceAtLevel nameSpaceAtLevel = new XmlNameSpaceAtLevel(nameSpace._prefix, nameSpace._name, -1);
		_nameSpaceStack.add(nameSpaceAtLevel);
	}

	public TagNodeImpl getRootNode(String name) {
		return getRootNode(name, null);
	}
	/**
	 * Reads the root as getRootNode() does, then compares it with the expected name and name
	 * space; on a mismatch it closes the stream before throwing WrongNodeException.
	 */
	public TagNodeImpl getRootNode(String relativeName, XmlNameSpace nameSpace) {
		TagNodeImpl rootNode = getRootNode();
		if(!rootNode.idMatches(relativeName, nameSpace)) {
			TagNodeId id = new TagNodeId(relativeName, nameSpace);
			close();
			throw new WrongNodeException(_context, "Got " + rootNode._id.comparisonName() + " at " + rootNode._textPos + ", expected " + id.comparisonName());
		}
		return rootNode;
	}
	public TagNodeImpl getRootNode(TagNodeId id) {
		return getRootNode(id._relativeName, id._nameSpace);
	}
	public TagNodeImpl getRootNode() {
		// Any RuntimeException, including the syntax and char set errors below, is caught so the
		// stream is closed before it propagates.
		try {
			if(_gotRootNode) throw new IncorrectInvocationReadException(_context, "Attempt to get root node a second time");
			// Everything before the root comes back as one text node with comments, processing
			// instructions and any document type declaration already dropped, so only whitespace
			// may remain; an empty string passes isWhiteSpace.
			TextNode preRootTextNode = readText();
			if(!isWhiteSpace(preRootTextNode._text)) {
				throw makeSyntaxException("There is text preceding the root node at " + preRootTextNode._textPos);
			}
			// Returns the root right after its opening tag, with no children read yet. If fewer
			// than two characters remain, have2CharsAfterText throws "No root node" because
			// _gotRootNode is still false.
			return getTagNode();
		} 
		catch (RuntimeException e) {
			close();
			throw e;
		}
	}

	public void close() {
		// Turns an IOException from closing into the unchecked ReadIoException, so callers need no
		// throws clause.
		try {
			_reader.close();
		}
		catch (IOException e) {
			throw new ReadIoException(_context, e.getMessage(), e);
		}
	}

	public boolean isOpen() {
		if(_reader != null && _reader.isOpen()) return true;
		return false;
	}

	/**
	 * Reads the next tag once readText has stopped at "<" or end of input. It returns null at a
	 * clean end of the document or after consuming an end tag, and otherwise the newly opened
	 * node. Input not at "<" here is an internal error.
	 */
	TagNodeImpl getTagNode() {
		try {
			if(!have2CharsAfterText()) return null;
			if(!_reader.startsWith("<")) throw new InternalBugException(_context, "Internal error"); // Text must have stopped because we got "<"
			// The true argument consumes the match, so readEndTag starts just after "</"; the
			// single-argument test above leaves "<" for readOpenTag to skip.
			if(_reader.startsWith("</", true)) {
				readEndTag();
				return null;
			}
			return readOpenTag();
		}
		catch (IOException e) {
			e.printStackTrace();
			throw makeIoException(e);
		}
	}
	/**
	 * The only characters that interrupt plain text: '&' starts a reference and '<' any markup.
	 */
	private static final char[] textTerminators = new char[] {'&', '<'};
	/**
	 * Collects character data up to the next tag or end of input. It decodes entity references,
	 * keeps CDATA content and drops comments, processing instructions and document type
	 * declarations, so text split by these comes back as one node. The "<" of a tag is never
	 * consumed.
	 */
	TextNode readText() {
		try {
			StringBuilder textBuf = new StringBuilder();
			boolean finishedPreNode = false;
			ROTextPosition textStart = null;
			while(!finishedPreNode) {
				ROTextPosition textPossibleStart = null;
				// The position is taken before each consume because only afterwards is it known
				// whether text was read there; for "<!-- c -->ab<" the first pass reads nothing,
				// so the start is taken on the second pass, at "a".
				if(textStart == null) textPossibleStart = textPosition();
				_reader.consumeUntil(textTerminators, textBuf, false);
				if(textStart == null && textBuf.length() > 0) { // textBuf may be empty if the textTerminators immediately follows. 
					// The text starts where the first consumed characters began.
					textStart = textPossibleStart; 
				}
				// At end of input the text simply ends; an element left open is reported later by
				// have2CharsAfterText.
				if(_reader.consumedAll()) finishedPreNode = true;
				else {
					if(_reader.startsWith("&")) {
						if(textStart == null) textStart = textPosition();
						char ch = readUniCode();
						textBuf.append(ch);
					}
					else if(_reader.startsWith("<?", true)) {
						ROTextPosition start = textPosition();
						// Processing instructions, an XML declaration included, are consumed
						// through "?>" and add nothing to the text.
						if(!_reader.consumeUntil("?>", null, true)) throw makeSyntaxException("Unterminated <? at " + start);
						// Do not use PI for anything, just ignore it.
					}
					else if(_reader.startsWith("<!--", true)) { // comment
						ROTextPosition start = textPosition();
						if(!_reader.consumeUntil("-->", null, true)) throw makeSyntaxException("Unterminated comment at " + start);
					}
					else if(_reader.startsWith("<!DOCTYPE", true)) { // document type declaration
						ROTextPosition start = textPosition();
						// Consumed through the first ">", leaving no text behind.
						if(!_reader.consumeUntil(">", null, true)) throw makeSyntaxException("Unterminated document type declaration at " + start);
					}
					else if(_reader.startsWith(CSECTION_START, true)) { // CSection, i.e. "<![CDATA["
						// CDATA content goes into textBuf without entity decoding, and the section
						// counts as text, so textStart is set even when the section is empty.
						if(textStart == null) textStart = textPosition();
						ROTextPosition start = textPosition();
						if(!_reader.consumeUntil(CSECTION_END, textBuf, true)) throw makeSyntaxException("Unterminated C Section at " + start);
					}
					else if(_reader.startsWith("<", false)) {  // We have "<" so text must be finished
						if(textStart == null) textStart = textPosition();
						finishedPreNode = true;
					}
					else {
						throw new InternalBugException(_context, "Internal error");
					}
				}
			}
			String text = textBuf.toString();
			// The whole decoded text, including CDATA and entity results, is checked; the reported
			// position is one-based, so a bad first character gives 1.
			if(!_readOptions._valueCharSet.isIn(text)) {
				int outCharPos = _readOptions._valueCharSet.firstOutCharPosition(text);
				char outCh = text.charAt(outCharPos);
				throw new XmlCharSetException(_context, "text at " + textStart + " has character " + CharUtil.unicodeCharToStringForMessage(outCh) + " which is not in value char set " + _readOptions._valueCharSet + " which is specified in read options, position within text is " + (outCharPos+1));
			}
			if(textStart == null) textStart = textPosition(); // Happens if there are no characters, e.g. in string <r></r> there is a node with no characters.
			return new TextNode(textStart, text);
		}
		catch(IOException e) {
			throw makeIoException(e);
		}
	}
	// Returns true if there are >= 2 characters, i.e. at least something for a tag or at least "</".
	// If there are fewer than 2 characters but there is data on the stack or no root node at all there is a syntax error and this method throws an XmlSyntaxException.
	// If there are fewer than 2 characters and the stack is empty and there is a root node this method returns false
	private boolean have2CharsAfterText() throws IOException {
		if(!_reader.haveNChars(2)) {
			String message;
			if(_gotRootNode) {
				// Every element still open is named in the message, root first.
				if(_tagStack.size() > 0) {
					StringBuilder buf = null; 
					for(TagNodeImpl tagNode : _tagStack) {
						if(buf == null) {
							buf = new StringBuilder("The following nodes are still open when end is encountered: ");
							buf.append(tagNode);
						}
						else {
							buf.append(", ");
							buf.append(tagNode);
						}
					}
					message = buf.toString(); 
				}
				else return false; // Everything is closed
			}
			else message = "No root node";
			throw makeSyntaxException(message);
		}
		return true;
	}
	/**
	 * Matches an end tag against the innermost open element by its written name, so "</p:a>"
	 * closes "<p:a>" but not the same name space under another prefix. The name is trimmed, so
	 * "</a >" is accepted.
	 */
	private void readEndTag() throws IOException {
		ROTextPosition endTagPos = textPosition();
		if(_tagStack.size() == 0) throw makeSyntaxException("No node is open when close tag is encountered at " + endTagPos);
		TagNodeImpl openNode = _tagStack.get(_tagStack.size()-1);
		StringBuilder endTagBuf = new StringBuilder();
		// The text between "</" and ">" is collected in endTagBuf.
		if(!_reader.consumeUntil(">", endTagBuf, true)) {
			throw makeSyntaxException("Close tag without > at " + endTagPos + ", corresponding open node is " + openNode);
		}
		String endTagNameUntrimmed = endTagBuf.toString();
		String endTagName = endTagNameUntrimmed.trim();
		String openNodeFullName = openNode._id.displayName();
		if(!endTagName.equals(openNodeFullName)) throw makeSyntaxException("Close tag " + endTagName + " at " + endTagPos + " fails to match open tag " +  openNode);
		// The tag must be popped before unstackNameSpaces, which drops every declaration whose
		// level is at least the new stack size, i.e. those made by the element just closed.
		_tagStack.remove(_tagStack.size()-1);
		unstackNameSpaces();
		// Closing the root checks at once that only whitespace, comments and PIs follow it.
		if(openNode._parent == null) processPostRoot();
	}

	/**
	 * Pops declarations from the top while their level is at least the tag stack size. Example:
	 * closing a root that declared xmlns:p leaves size 0, so the level 0 entry goes and both level
	 * -1 entries stay.
	 */
	private void unstackNameSpaces() {
		int unstackLevel = _tagStack.size(); // Cant't do this inside the body of the loop since the size changes, that is what we are after
		boolean keepGoing = true;
		while(keepGoing) {
			keepGoing = false; 
			int lastNsIndex = _nameSpaceStack.size()-1;
			if(lastNsIndex >= 0) {
				XmlNameSpaceAtLevel ns = _nameSpaceStack.get(lastNsIndex);
				if(ns._level >= unstackLevel) {
					_nameSpaceStack.remove(lastNsIndex);
					keepGoing = true;
				}
			}
		}
	}
	/**
	 * Reads an opening tag from "<" through ">" or "/>" and builds its node. Declarations among
	 * its attributes are pushed before any name is resolved, so the tag's own name and attributes
	 * written before a declaration can use its prefix, e.g. <p:a q:x="1" xmlns:q="u" xmlns:p="v">.
	 */
	private TagNodeImpl readOpenTag() throws IOException {
		ROTextPosition openTagPos = textPosition();
		_reader.advance(); // Skip open tag start char
		String tagName = readTagName(openTagPos);
		ArrayList<TmpAttribute> tmpAttributeAl = new ArrayList<TmpAttribute>();
		TmpAttribute tmpAttribute = null;
		// readAttribute returns null when the next character cannot start a name, ending the loop
		// at "/", ">" or a stray character rejected below.
		do {
			tmpAttribute = readAttribute(openTagPos);
			if(tmpAttribute != null) tmpAttributeAl.add(tmpAttribute);
		} while(tmpAttribute != null);
		// Name spaces in use are now on the name space stack and everything can be checked.
		verifyNoPrefixClash();
		// Map tmp attribute name space prefixes to name spaces:
		XmlAttribute attributes[] = new XmlAttribute[tmpAttributeAl.size()];
		for(int i = 0; i < attributes.length; i++) {
			tmpAttribute = tmpAttributeAl.get(i);
			// readAttributeName allows at most one colon, so this splits prefix from local name.
			// An unprefixed attribute gets no name space, not the default one.
			int colonIndex = tmpAttribute._name.indexOf(':');
			String relativeName;
			XmlNameSpace nameSpace;
			if(colonIndex == -1) {
				nameSpace = null;
				relativeName = tmpAttribute._name;
			}
			else {
				String prefix = tmpAttribute._name.substring(0, colonIndex);
				relativeName = tmpAttribute._name.substring(colonIndex+1);
				// An attribute that declares a prefix has XMLNS._prefix before its colon, so it
				// resolves through the pre-declared XMLNS entry at the bottom of the stack.
				nameSpace = prefixToNameSpace(prefix);
				if(nameSpace == null) {
					throw makeSyntaxException("Can not map prefix " + prefix + " of attribute name " + relativeName + " for opening tag at " + openTagPos + " to a name space");
				}
				else if(nameSpace._name.equals("")) {
					throw makeSyntaxException("Prefix " + prefix + " of attribute name " + relativeName + " for opening tag at " + openTagPos + " has been undeclared"); // Apparently a name space can be undeclared so that for the text in question it is as if it was not there.
				}
			}
			// Only the local part is checked against the name char set, not the prefix.
			if(!_readOptions._nameCharSet.isIn(relativeName)) {
				int outCharIndex = _readOptions._nameCharSet.firstOutCharPosition(relativeName);
				char outCh = relativeName.charAt(outCharIndex);
				throw new XmlCharSetException(_context, "Attribute name " + relativeName + " of node at " + openTagPos + " has character " + CharUtil.unicodeCharToStringForMessage(outCh) + " in position " + (outCharIndex + 1) + " which is not in name char set " + _readOptions._nameCharSet + " which is specified in read options");
			}
			attributes[i] = new XmlAttribute(relativeName, nameSpace, tmpAttribute._value);
		}
		// Attributes are read now, see if we got > or />.
		char ch = _reader.read();
		boolean nodeFinished;
		if(ch == '/') {
			// Guards the second read in case input ends right after "/".
			checkOpeningTagContinues(openTagPos);
			ch = _reader.read();
			if(ch != '>') {
				throw makeSyntaxException("Failed to find > at " + _textPos + " to end opening tag at " + openTagPos);
			}
			nodeFinished = true;
		}
		else if(ch == '>') {
			nodeFinished = false;
		}
		else {
			throw makeSyntaxException("Failed to find opening tag end near " + _textPos.textPosition() + " to end open tag at " + openTagPos);
		}
		// Node has now been opened, check it, verify its name and store it
		TagNodeImpl parentNode = null;
		// The parent is the innermost open element; null marks the root, which is what triggers
		// processPostRoot.
		if(_tagStack.size() > 0) {
			parentNode = _tagStack.get(_tagStack.size()-1);
		}
		// Resolved only now, after every attribute, so the tag's own declarations apply to its
		// name.
		TagNodeId tagNodeId = tagNameToId(tagName, openTagPos); 
		// Do char set verification now:
		if(!_readOptions._nameCharSet.isIn(tagNodeId._relativeName)) {
			int outCharIndex = _readOptions._nameCharSet.firstOutCharPosition(tagNodeId._relativeName);
			char outCh = tagNodeId._relativeName.charAt(outCharIndex);
			throw new XmlCharSetException(_context, "Name " + tagNodeId._relativeName + " of node at " + openTagPos + " has character " + CharUtil.unicodeCharToStringForMessage(outCh) + " in position " + (outCharIndex + 1) + " which is not in name char set " + _readOptions._nameCharSet + " which is specified in read options");
		}
		if(tagNodeId._nameSpace != null && tagNodeId._nameSpace._name.equals("")) { // The prefix may map to a name space that has been undeclared.
			throw makeSyntaxException ("Name " + tagNodeId._relativeName + " of node at " + openTagPos + " has prefix " + tagNodeId._nameSpace._prefix + " which has been undeclared");
		}
		TagNodeImpl tagNode = new TagNodeImpl(openTagPos, tagNodeId, attributes, parentNode, nodeFinished, this);
		// The declarations of a self-closing tag have a level equal to the unchanged stack size,
		// so unstackNameSpaces removes them at once.
		if(nodeFinished) {
			unstackNameSpaces(); // Pop any name spaces mapped by attributes
			// A self-closing root is closed here, so only whitespace, comments and PIs may follow it.
			if(parentNode == null) processPostRoot();
		}
		else { // tag is not finished
			_tagStack.add(tagNode);  // Only non-finished tags go on the stack, the stack has stuff that will be closed
		}
		// Set for every tag, but only the first call changes it, the one for the root.
		_gotRootNode = true;
		return tagNode;
	}

	ROTextPosition textPosition() {
		return _reader._textPosView.textPosition();
	}
	/**
	 * Reads a tag name, with any prefix, from just after "<"; the character that ends it is left
	 * unread and must be whitespace, "/" or ">". Example: "<a:b>" gives "a:b"; "<a:1b" fails on
	 * the relative name start and "<ab=" on the "=".
	 */
	private String readTagName(ROTextPosition openTagPos) throws IOException {
		char ch = _reader.peep();
		if(!isFirstTagChar(ch)) {
			String chS = CharUtil.unicodeCharToStringForMessage(ch);
			throw makeSyntaxException("Illegal tag name after < at " + openTagPos + ", following character " + chS + " is not a legal XML name starter");
		}
		_reader.advance(); // Read first tag char
		StringBuilder tagNameBuf = new StringBuilder();
		tagNameBuf.append(ch);
		boolean inTagName = true;
		int colonQty = 0;
		while(inTagName) {
			// Checked before each peek, so input that ends inside the name is reported as an
			// incomplete opening tag.
			checkOpeningTagContinues(openTagPos);
			ch = _reader.peep();
			if(isTagChar(ch)) {
				tagNameBuf.append(ch);
				_reader.advance();
				if(ch == ':') ++colonQty;
			}
			else {
				inTagName = false;
			}
		}
		String tagName = tagNameBuf.toString();
		if(colonQty > 1) throw makeSyntaxException("Multiple colons for in node tag name " + tagName + " at " + openTagPos);
		if(colonQty == 1) { // Verify we have a name start character starting the relative name of the tag (nodeId)
			int colonIndex = tagName.indexOf(':');
			int relNameIndex = colonIndex + 1;
			// A trailing colon, as in "a:", leaves no relative name to check here.
			if(relNameIndex < tagName.length()) {
				char firstRelNameChar = tagName.charAt(relNameIndex);
				if(!XmlChars.isNameStartChar(firstRelNameChar)) {
					throw makeSyntaxException("Relative name starts with unacceptable first character " + CharUtil.unicodeCharToStringForMessage(firstRelNameChar) + " in node tag name " + tagName + " at " + openTagPos);
				}
			}
		}
		if(!Character.isWhitespace(ch) && ch != '/' && ch != '>') {
			throw makeSyntaxException("Tag name " + tagName + " for node at " + openTagPos + " is followed by unacceptable character " + CharUtil.unicodeCharToStringForMessage(ch));
		}
		return tagName ;
	}

	/**
	 * Splits at the single colon and resolves the prefix through the innermost matching
	 * declaration.
	 */
	private TagNodeId tagNameToId(String tagName, ROTextPosition openTagPos) {
		int colonIndex = tagName.indexOf(':');
		String prefix;
		String relativeName;
		if(colonIndex == -1) {
			prefix = null;
			relativeName = tagName;
		}
		else {
			prefix = tagName.substring(0, colonIndex);
			relativeName = tagName.substring(colonIndex+1);
		}
		// A null prefix finds the innermost default declaration, if any, so an unprefixed name
		// without a default is in no name space rather than an error.
		XmlNameSpace nameSpace = prefixToNameSpace(prefix);
		if(nameSpace == null && prefix != null) {
			throw makeSyntaxException("Can not map prefix " + prefix + " of name " + tagName + " for opening tag at " + openTagPos  + " to a name space");
		}
		// xmlns="" resets the default name space, so an unprefixed name is then in no name space.
		if(prefix == null && nameSpace != null && nameSpace._name.equals("")) nameSpace = null;
		return new TagNodeId(relativeName, nameSpace);
	}

	/**
	 * Searches from the top of the stack so the innermost declaration wins; null matches only
	 * entries with a null prefix, i.e. default declarations. Returns null when nothing matches,
	 * which callers turn into a syntax error for prefixed names.
	 */
	private XmlNameSpace prefixToNameSpace(String prefix) {
		for(int nameSpaceIndex = _nameSpaceStack.size()-1; nameSpaceIndex >= 0; nameSpaceIndex--) {
			XmlNameSpace nameSpace = _nameSpaceStack.get(nameSpaceIndex);
			if(prefix == null) {
				if(nameSpace._prefix == null) {
					return nameSpace;
				}
			}
			else {
				if(prefix.equals(nameSpace._prefix)) { // The default name space has a null prefix
					return nameSpace;
				}
			}
		}
		return null;
	}
	/**
	 * Same scan as readTagName, but returns null without consuming anything when the next
	 * character cannot start a name, and leaves checking the following character to readAttribute.
	 */
	private String readAttributeName(ROTextPosition openTagPos) throws IOException {
		char ch = _reader.peep();
		if(!isFirstAttributeChar(ch)) return null;
		_reader.advance(); // Read first tag char
		StringBuilder tagNameBuf = new StringBuilder();
		tagNameBuf.append(ch);
		boolean inTagName = true;
		int colonQty = 0;
		while(inTagName) {
			checkOpeningTagContinues(openTagPos); 
			ch = _reader.peep();
			if(isAttributeChar(ch)) {
				tagNameBuf.append(ch);
				_reader.advance();
				if(ch == ':') ++colonQty;
			}
			else {
				inTagName = false;
			}
		}
		String tagName = tagNameBuf.toString();
		if(colonQty > 1) throw makeSyntaxException("Multiple colons for attribute name " + tagName + " belonging to node starting at " + openTagPos);
		if(colonQty == 1) { // Verify we have a name start character starting the relative name of the tag (nodeId)
			int colonIndex = tagName.indexOf(':');
			int relNameIndex = colonIndex + 1;
			if(relNameIndex < tagName.length()) {
				char firstRelNameChar = tagName.charAt(relNameIndex);
				if(!XmlChars.isNameStartChar(firstRelNameChar)) {
					throw makeSyntaxException("Relative name starts with unacceptable first character " + CharUtil.unicodeCharToStringForMessage(firstRelNameChar) + " in attribute name " + tagName + " at " + openTagPos);
				}
			}
		}
		return tagName ;
	}
	/**
	 * Reads a value quoted with ' or " up to the next matching quote, so the other quote may
	 * appear inside unescaped. Entity references are decoded, "<" is refused, and neither quote is
	 * part of the result.
	 */
	private String readAttributeValue(ROTextPosition openTagPos) throws IOException {
		char quoteChar = _reader.peep();
		if(quoteChar != '\'' && quoteChar != '"') {
			throw makeSyntaxException("Unquoted attribute value at " + _textPos + " for opening tag at " + openTagPos);
		}
		_reader.advance();
		StringBuilder buf = new StringBuilder();
		boolean finished = false;
		do {
			checkOpeningTagContinues(openTagPos);
			char ch = _reader.peep();
			// readUniCode consumes the whole reference, so this branch must not advance.
			if(ch == '&') {
				buf.append(readUniCode());
			}
			else if(ch == '<') {
				throw makeSyntaxException("Unexpected < at " + _textPos + " in attribute value for opening tag at " + openTagPos);
			}
			else if(ch == quoteChar) {
				_reader.advance();
				finished = true;
			}
			else {
				buf.append(ch);
				_reader.advance();
			}
		} while(!finished);
		return buf.toString();
	}
	/**
	 * Reads one name="value" pair, allowing whitespace around "=", and returns null when no
	 * attribute name follows. A name space declaration is pushed by considerNameSpace as soon as
	 * it is read.
	 */
	private TmpAttribute readAttribute(ROTextPosition openTagPos) throws IOException {
		_reader.advancePastWhitespace();
		checkOpeningTagContinues(openTagPos);
		String attributeName = readAttributeName(openTagPos);
		if(attributeName == null) return null;
		_reader.advancePastWhitespace();
		checkOpeningTagContinues(openTagPos);
		char ch = _reader.peep();
		if(ch != '=') {
			throw makeSyntaxException("Failed to find = at " + _textPos + " for opening tag at " + openTagPos + ", attribute " + attributeName + ", instead found unacceptable character " + CharUtil.unicodeCharToStringForMessage(ch)); 
		}
		_reader.advance();
		_reader.advancePastWhitespace();
		checkOpeningTagContinues(openTagPos);
		String attributeValue = readAttributeValue(openTagPos);
		// The decoded value is checked, so "&lt;" counts as "<" against the value char set.
		if(!_readOptions._valueCharSet.isIn(attributeValue)) {
			int outCharPos = _readOptions._valueCharSet.firstOutCharPosition(attributeValue);
			char outCh = attributeValue.charAt(outCharPos);
			throw new XmlCharSetException(_context, "Attribute " + attributeName + " for opening tag at " + openTagPos + " has character inconsistent with read options: " + CharUtil.unicodeCharToStringForMessage(outCh)  + ", position within value is " + (outCharPos+1) + ", charSet is " + _readOptions._valueCharSet);
		}
		TmpAttribute attribute = new TmpAttribute(attributeName, attributeValue);
		considerNameSpace(attribute);
		return attribute;
	}

	/**
	 * Rejects a tag that maps one prefix to two different name spaces, e.g. xmlns:p="a"
	 * xmlns:p="b"; the same name twice passes. The outer loop stops at the first entry whose level
	 * is below the current depth, so only the declarations of the tag being opened are compared,
	 * and an inner tag may rebind an ancestor's prefix.
	 */
	private void verifyNoPrefixClash() {
		int nameSpaceQty = _nameSpaceStack.size();
		if(nameSpaceQty < 2) return;
		for(int cmpLeftIndex = nameSpaceQty-2; cmpLeftIndex >= 0; cmpLeftIndex--) {
			XmlNameSpaceAtLevel cmpLeft = _nameSpaceStack.get(cmpLeftIndex);
			if(cmpLeft._level < _tagStack.size()) return; // We are back where we started
			for(int cmpRightIndex = cmpLeftIndex + 1; cmpRightIndex < nameSpaceQty; cmpRightIndex++) {
				XmlNameSpaceAtLevel cmpRight = _nameSpaceStack.get(cmpRightIndex);
				boolean samePrefix = cmpLeft._prefix == null ? cmpRight._prefix == null : cmpLeft._prefix.equals(cmpRight._prefix); // The default name space has a null prefix
				if(samePrefix && !(cmpLeft._name.equals(cmpRight._name))) {
					throw makeSyntaxException("name spaces " + cmpLeft._name + " and " + cmpRight._name + " are both mapped to same prefix " + cmpLeft._prefix);
				}
			}
		}
	}
	/**
	 * Reads the rest of the input once the root closes; on return nothing remains, so the next
	 * getTagNode finds fewer than two characters and reports a clean end.
	 */
	private void processPostRoot() {
		try {
			while(_reader.haveChar()) {
				// Comments and processing instructions may follow the root, as they may precede it.
				String end = _reader.startsWith("<!--", true) ? "-->" : _reader.startsWith("<?", true) ? "?>" : null;
				if(end != null) {
					if(!_reader.consumeUntil(end, null, true)) throw makeSyntaxException("Missing " + end + " after root");
					continue;
				}
				// Anything outside comments and processing instructions is taken one character at
				// a time and must be whitespace.
				char ch = _reader.read();
				if(!Character.isWhitespace(ch)) {
					throw makeSyntaxException("Non whitespace after root near " + textPosition());
				}
			}
		}
		catch (IOException e) {
		}
	}
	/**
	 * Pushes a declaration when the attribute name is exactly XMLNS._prefix, giving a default with
	 * null prefix, or starts with that prefix and a colon, e.g. xmlns:p gives prefix p. The level
	 * is the current stack size, the depth of the tag being opened, which is not pushed yet. An
	 * empty value is pushed too and later treated as undeclared.
	 */
	private void considerNameSpace(TmpAttribute attribute) {
		String prefix;
		if(attribute._name.equals(XmlNameSpace.XMLNS._prefix)) {
			prefix = null;
		}
		else if(attribute._name.startsWith(NAMESPACE_DECL_PREFIX)) {
			prefix = attribute._name.substring(NAMESPACE_DECL_PREFIX.length());
		}
		else {
			return;
		}
		XmlNameSpaceAtLevel ns = new XmlNameSpaceAtLevel(prefix, attribute._value, _tagStack.size());
		_nameSpaceStack.add(ns);
	}
	/**
	 * Decodes one reference starting at "&" into a single char and consumes it through ";": one of
	 * five named entities, or a numeric reference in decimal or, after x or X, in hexadecimal.
	 * Example: "&#169;" gives 169, while "&#70000;" fails once the fifth digit takes the total
	 * past 0xFFFF.
	 */
	private char readUniCode() throws IOException {
		try {
			if(_reader.startsWith("&amp;", true)) return '&';
			if(_reader.startsWith("&gt;", true)) return '>';
			if(_reader.startsWith("&lt;", true)) return '<';
			if(_reader.startsWith("&quot;", true)) return '"';
			if(_reader.startsWith("&apos;", true)) return '\'';
			// Tested after the named entities; any other "&" sequence falls through to the "Bad
			// Unicode" error.
			if(_reader.startsWith("&#", true)) {
				int total = 0;
				// Hex references are limited to 4 digits and decimal ones to 65535, so the value
				// always fits in one char; e.g. "&#x41;" gives 65.
				if(_reader.startsWith("x", true) || _reader.startsWith("X", true)) {
					int digitQty = 0;
					// Ends at ";" or end of input; the ";" itself is consumed only after the loop.
					while(!_reader.startsWith(";") && !_reader.consumedAll()) {
						// Each digit shifts the total one hex place, e.g. "1F" gives 1*16+15 = 31.
						total *= 16;
						++digitQty;
						char ch = _reader.peep();
						int i;
						if(ch >= '0' && ch <= '9') {
							i = ch - '0';  // digit value 0 - 9
						}
						else if(ch >= 'a' && ch <= 'f') {
							i = ch - 'a' + 10;  // place i at index 10 - 15, just after 0 - 9
						}
						else if(ch >= 'A' && ch <= 'F') {
							i = ch - 'A' + 10; // place i at index 10 - 15, just after 0 - 9
						}
						else throw makeSyntaxException("Character does not match hexadecimal unicode digit at " + _textPos); 
						_reader.advance();
						total += i;
					}
					// The count is checked only after the loop, so a long reference is read to its
					// end before being refused.
					if(digitQty > 4) throw makeSyntaxException("To many digits for hexadecimal unicode near " + _textPos);
				}
				else {
					while(!_reader.startsWith(";") && !_reader.consumedAll()) {
						total *= 10;
						char ch = _reader.peep();
						if(ch < '0' || ch > '9') {
							throw makeSyntaxException("Character does not match decimal unicode digit at " + _textPos); 
						}
						int i = ch - '0';  // digit value 0 - 9
						_reader.advance();
						total += i;
						// Checked after each digit, so the total never passes 0xFFFF before the
						// cast to char.
						if(total > 0xFFFF) throw makeSyntaxException("Too large decimal unicode near " + _textPos);
					}
				}
				// If we are here we should have ';'
				if(_reader.consumedAll()) throw makeSyntaxException("Finished before reaching ; in unicode at " + _textPos);
				_reader.advance(); // consume ';'
				return (char) total;
			}
			throw makeSyntaxException("Bad Unicode at " + _textPos);
		}
		catch(IOException e) {
			throw makeIoException(e);
		}
	}

	private boolean isFirstAttributeChar(char ch) {
		return isFirstTagChar(ch); // Same rule as for tags
	}
	private boolean isAttributeChar(char ch) {
		return isTagChar(ch); // Same rule as for tags
	}
	private boolean isFirstTagChar(char ch) {
		return XmlChars.isNameStartChar(ch);
	}
	/**
	 * ':' is accepted beyond the name chars so prefixes can be read; readTagName and
	 * readAttributeName then allow only one.
	 */
	private boolean isTagChar(char ch) {
		return ch == ':' || XmlChars.isNameChar(ch);
	}

	/**
	 * Returns true for an empty string, which lets getRootNode accept a root at the very start of
	 * the input.
	 */
	public static boolean isWhiteSpace(String s) {
		int sLength = s.length();
		for(int i = 0; i < sLength; i++) {
			final char ch = s.charAt(i);
			if(!Character.isWhitespace(ch)) return false;
		}
		return true;
	}

	/**
	 * Called before each peek inside a tag, so running out of input is reported with the position
	 * where the tag began.
	 */
	private void checkOpeningTagContinues(ROTextPosition openTagPos) throws IOException {
		if(_reader.consumedAll()) { 
			throw makeSyntaxException("Incomplete opening tag at " + openTagPos);
		}
	}

	/**
	 * Adds the current text position to the message, keeping the IOException as the cause.
	 */
	ReadIoException makeIoException(IOException e) {
		return new ReadIoException(_context, e.toString() + " at " + _textPos, e);
	}

	/**
	 * Building the exception closes the stream, so every syntax error ends reading even before it
	 * is thrown.
	 */
	XmlSyntaxException makeSyntaxException(String message) {
		try {
			_reader.close();
		}
		catch (IOException e) {
			// Ignored, the syntax error is what gets reported
		}
		return new XmlSyntaxException(_context, message);
	}

	// Support	
	public static TagNode readerToRoot(Reader reader, String context, XmlReadOptions readOptions) {
		XmlReader xReader = new XmlReader(reader, context, readOptions);
		return xReader.getRootNode();
	}
	public static TagNode readerToRoot(Reader reader, String context, XmlReadOptions readOptions, TagNodeId expectedId) {
		XmlReader xReader = new XmlReader(reader, context, readOptions);
		return xReader.getRootNode(expectedId);
	}
	public static TagNode readerToRoot(Reader reader, String context, XmlReadOptions readOptions, String expectedRelativeName, XmlNameSpace expectedNameSpace) {
		XmlReader xReader = new XmlReader(reader, context, readOptions);
		return xReader.getRootNode(expectedRelativeName, expectedNameSpace);
	}

	public static TagNode xmlStringToRoot(String xml, String context, XmlReadOptions readOptions) {
		StringReader sReader = new StringReader(xml);
		return readerToRoot(sReader, context, readOptions);
	}
	public static TagNode xmlStringToRoot(String xml, String context, XmlReadOptions readOptions, TagNodeId expectedId) {
		StringReader sReader = new StringReader(xml);
		return readerToRoot(sReader, context, readOptions, expectedId);
	}

	public static TagNode xmlStringToRoot(String xml, String context, XmlReadOptions readOptions, String expectedRelativeName, XmlNameSpace expectedNameSpace) {
		StringReader sReader = new StringReader(xml);
		return readerToRoot(sReader, context, readOptions, expectedRelativeName, expectedNameSpace);
	}
	public static TagNode xmlStringToRoot(String xml, String context, XmlReadOptions readOptions, String expectedRelativeName) {
		return xmlStringToRoot(xml, context, readOptions, expectedRelativeName, null);
	}

	/**
	 * FileReader decodes with the platform default charset; failure to open is rethrown as
	 * ReadIoException before any parsing.
	 */
	public static TagNode xmlFileToRoot(File xmlFile, String xmlContext, XmlReadOptions readOptions) {
		FileReader fReader = fileToReader(xmlFile, xmlContext);
		return readerToRoot(fReader, xmlContext, readOptions);
	}
	public static TagNode xmlFileToRoot(File xmlFile, String xmlContext, XmlReadOptions readOptions, TagNodeId expectedId) {
		FileReader fReader = fileToReader(xmlFile, xmlContext);
		return readerToRoot(fReader, xmlContext, readOptions, expectedId);
	}
	public static TagNode xmlFileToRoot(File xmlFile, String xmlContext, XmlReadOptions readOptions, String expectedRelativeName, XmlNameSpace expectedNameSpace) {
		FileReader fReader = fileToReader(xmlFile, xmlContext);
		return readerToRoot(fReader, xmlContext, readOptions, expectedRelativeName, expectedNameSpace);
	}
	private static FileReader fileToReader(File file, String xmlContext) {
		final FileReader fReader;  
		try {
			fReader = new FileReader(file);
		}
		catch (FileNotFoundException e) {
			throw new ReadIoException(xmlContext, e.toString(), e);
		}
		return fReader;
	}

	/**
	 * Uses the file's name as the context in error messages.
	 */
	public static TagNode xmlFileToRoot(File xmlFile, XmlReadOptions readOptions) {
		String xmlContext = xmlFile.getName();
		return xmlFileToRoot(xmlFile, xmlContext, readOptions);
	}
	public static TagNode xmlFileToRoot(File xmlFile, XmlReadOptions readOptions, TagNodeId expectedId) {
		String xmlContext = xmlFile.getName();
		return xmlFileToRoot(xmlFile, xmlContext, readOptions, expectedId);
	}
	public static TagNode xmlFileToRoot(File xmlFile, XmlReadOptions readOptions, String expectedRelativeName, XmlNameSpace expectedNameSpace) {
		String xmlContext = xmlFile.getName();
		return xmlFileToRoot(xmlFile, xmlContext, readOptions, expectedRelativeName, expectedNameSpace);
	}
	public static TagNode xmlFileToRoot(File xmlFile, XmlReadOptions readOptions, String expectedRootName) {
		return xmlFileToRoot(xmlFile, readOptions, expectedRootName, null);
	}
}
