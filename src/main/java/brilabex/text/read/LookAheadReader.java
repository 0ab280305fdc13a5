package brilabex.text.read;

import java.io.IOException;
import java.io.Reader;

import brilabex.text.read.exception.AlreadyClosedReadException;

/** A Reader wrapper that maintains a text position as well as supports
 * reading sequences of text.
 * 
 * White space means what {@link Character#isWhitespace(char)} defines. */
/**	 A "non-backtracking reader" that emulates a look ahead of
 * up to a defined maximum number of characters.
  */
public class LookAheadReader {
	private Reader _reader;
	/** Circular buffer */
	private final char[] _buffer;
	public final int _bufferSize;

	/** Cursor position inside buffer */
	private int _bufferCursor;
	/** Number of buffered characters not yet consumed */
	private int _bufferUnconsumedQty;
 	
	private final RWTextPosition _textPos;
	public final RWTextPosition.View _textPosView;
	
	private boolean _sawEnd;
	private boolean _consumedAll;
	
	/**
	 * bufferSize is the look-ahead limit: haveNChars and startsWith(String) reject longer
	 * requests, because the circular buffer cannot hold more unconsumed characters. Positions
	 * start at line 1, char 1.
	 */
	public LookAheadReader(Reader reader, int bufferSize) {
		if(bufferSize < 1) { throw(new RuntimeException("Empty buffer specified")); } 
		_reader = reader;
		_bufferSize = bufferSize;
		_buffer = new char[bufferSize];
		_textPos = new RWTextPosition(1, 1);
		_textPosView = _textPos.view();
	}
	
	public void close() throws IOException {
		if(_reader != null) {
			_reader.close();
			_reader = null;
		}
	}
	
	public boolean isOpen() {
		if(_reader != null) { return(true); }
		return(false);
	}
	
	public boolean haveChar() throws IOException {
		// Reading ahead here lets both _bufferUnconsumedQty and _consumedAll reflect end of input
		// before they are checked.
		tryNChars(1);
		if(_bufferUnconsumedQty >= 1) { return(true); }
		return(false);
	}
	
	public boolean haveNChars(int n) throws IOException {
		if(n > _bufferSize) { throw(new RuntimeException("haveNChars(" + n + ") invoked but look ahead is only " + _bufferSize)); }
		tryNChars(n);
		if(_bufferUnconsumedQty >= n) { return(true); }
		return(false);
	}
	
	public char read() throws IOException {
		tryNChars(1);
		// _consumedAll is set only once the end has been seen and the buffer is empty, so an
		// unconsumed buffered character can still be read after the reader closes.
		if(_consumedAll) { throw(new RuntimeException("Attempted to consume past end of input")); }		
		char ch = _buffer[_bufferCursor];
		advanceBufferCursor();
		return(ch);
	}
	
	/** Peeps at the current character without consuming it */
	public char peep() throws IOException {
		tryNChars(1);
		if(_consumedAll) { throw(new RuntimeException("Attempted to peep past end of input")); }
		return(_buffer[_bufferCursor]);
	}
	
	/** Reads and consumes a character (without returning it) */
	public void advance() throws IOException {
		tryNChars(1);
		if(_consumedAll) { throw(new RuntimeException("Attempted to advance past end of input")); }
		advanceBufferCursor();
	}
	
	public void advanceN(int n) throws IOException {
		if( ! haveNChars(n)) {
			throw(new RuntimeException("Attempted to advance past end of input"));
		}
		advanceBufferCursor(n);
	}
	
	public boolean consumedAll() throws IOException {
		tryNChars(1);
		return(_consumedAll);
	}
	
	/** If startsWith(s) and consume is true, this will advance past s */
	public boolean startsWith(String s, boolean consume) throws IOException {
		boolean result = startsWith(s);
		// Safe to advance by the full length because startsWith(s) returning true means at least
		// that many characters are buffered.
		if(result && consume) { advanceBufferCursor(s.length()); }
		return(result);
	}
	
	/**	Implementation facts:
	 * - String must not be longer than the look ahead length
	 * 
	 * Specification:
	 * - Doesn't advance
	 */
	public boolean startsWith(String s) throws IOException {
		if(s == null) { throw(new RuntimeException("startsWith called with null string")); }
		int sLength = s.length();
		
		if(sLength > _bufferSize) {
			throw(new RuntimeException("startsWith(" + s + "), string length is " + sLength + " but look ahead is only " + _bufferSize));
		}

		tryNChars(sLength);
		// Near end of input fewer than sLength characters may exist; the answer is false, not an
		// exception.
		if(_bufferUnconsumedQty < sLength) { return(false); }
		
		for(int i = 0; i < sLength; i += 1) {
			char chS = s.charAt(i);
			char chB = bufferCharAt(i);
			if(chS != chB) { return(false); }
		}
		return(true);
	}
	
	/** Doesn't advance */
	public boolean startsWith(char ch) throws IOException {
		tryNChars(1);
		if(_bufferUnconsumedQty < 1) { return(false); }
		char chB = bufferCharAt(0);
		if(ch != chB) { return(false); }
		return(true);
	}
	
	/** Advances, adding up to buf, gives true if an end char was found.
	 * 
	 * - StringBuilder may be null.
	 * - If an end char is found and consumeEndToken is true, that end char is consumed too. */
	public boolean consumeUntil(char[] endChars, StringBuilder buf, boolean consumeEndToken) throws IOException {
		if(endChars == null) { throw(new RuntimeException("consumeUntil called with null end token")); }
		if(endChars.length == 0) { throw(new RuntimeException("consumeUntil called with empty end token")); }
		while(true) {
			for(char endChar : endChars) {
				// End chars are tested before each read, so an end char at the very start yields
				// true with nothing appended.
				if(startsWith(endChar)) {
					if(consumeEndToken) { advanceBufferCursor(); }
					return(true);
				}
			}
			// End of input without an end char returns false; whatever was read stays in buf.
			if(_consumedAll) { return(false); }
			char ch = read();
			if(buf != null) { buf.append(ch); }
		}
	}
	
	/** Advances, adding up to buf, gives true if an end token was found.
	 * 
	 * - StringBuilder may be null.
	 * - If the end token is found and consumeEndToken is true, the end token is consumed too. */
	public boolean consumeUntil(String endToken, StringBuilder buf, boolean consumeEndToken) throws IOException {
		if(endToken == null) { throw(new RuntimeException("consumeUntil called with null end token")); }
		int endTokenLength = endToken.length();
		if(endTokenLength == 0) { throw(new RuntimeException("consumeUntil called with empty end token")); }
		while(true) {
			if(startsWith(endToken)) {
				if(consumeEndToken) { advanceBufferCursor(endTokenLength); }
				return(true);
			}
			if(_consumedAll) { return(false); }
			char ch = read();
			if(buf != null) { buf.append(ch); }
		}
	}

	private void advanceBufferCursor(int n) {
		for(int i = 0; i < n; i += 1) {
			advanceBufferCursor();
		}
	}
	
	/** Makes buffer cursor advance one step */
	private void advanceBufferCursor() {
		// Callers must ensure a character is buffered first; reaching this means a bookkeeping
		// error.
		if(_bufferUnconsumedQty == 0) { throw(new RuntimeException("Internal error")); }
		
		// Update text position
		if(_buffer[_bufferCursor] == '\n') {
			_textPos._lineNr += 1;
			_textPos._charNr = 1;
		}
		else { _textPos._charNr += 1; }
		
		// Wraps around the circular buffer: with size 4 and cursor 3, the next cursor is 0.
		_bufferCursor = (_bufferCursor + 1) % _bufferSize;
		_bufferUnconsumedQty -= 1;
		
		// Flags exhaustion when the last buffered character is consumed after the reader hit end.
		if(_sawEnd && _bufferUnconsumedQty == 0) {
			_consumedAll = true;
		}
	}

	private char bufferCharAt(int index) {
		// Map the index to the internal buffer representation
		int internalIndex = (_bufferCursor + index) % _bufferSize;
		return(_buffer[internalIndex]);
	}
	
	/** Tries to have at least n unconsumed characters in the buffer,
	 * stopping early at end of input */
	public void tryNChars(int n) throws IOException {
		// Counts from the characters already buffered, so only the shortfall is read; stops for
		// good once the end was seen.
		for(int i = _bufferUnconsumedQty; i < n && ! _sawEnd; i += 1) {
			readInternally();
		}
	}
	
	/** Advances past whitespace chars, returns the number of whitespace chars advanced */
	public int advancePastWhitespace() throws IOException {
		int wsQty = 0;
		while(haveChar()) {
			char ch = peep();
			if(Character.isWhitespace(ch)) {
				advance();
				wsQty += 1;
			}
			else { break; }
		}
		return(wsQty);
	}
	
	private void readInternally() throws IOException {
		if(_reader == null) { throw(new AlreadyClosedReadException("Attempt made to read after closing")); }
		
		// Read a character
		int chi = _reader.read();
		// -1 marks end of input. The reader is closed at once, so no read is attempted after the
		// end.
		if(chi == -1) {
			_sawEnd = true;
			if(_bufferUnconsumedQty == 0) { _consumedAll = true; }
			close();
		}
		else {
			char ch = (char)chi;
			
			// Store it
			int charIndex = (_bufferCursor + _bufferUnconsumedQty) % _bufferSize;
			_buffer[charIndex] = ch;
			_bufferUnconsumedQty += 1;
		}
	}
}
