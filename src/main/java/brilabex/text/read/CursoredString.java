package brilabex.text.read;

/**
 * Holds a string and a cursor into it; every read starts at the cursor, and only successful
 * matches or consume() move it forward.
 */
public class CursoredString {
	public final String _s;
	private final int _sLength;
	private int _cursor;
	
	public CursoredString(String s) {
		_s = s;
		_sLength = _s.length();
		_cursor = 0;
	}

	/** Returns true if the subsequent string starts with prefix.
	 * If true and consume is true, the cursor is advanced by the length of prefix */
	public boolean startsWith(String prefix, boolean consume) {
		int pLength = prefix.length();
		// A prefix that would run past the end fails at once, so charAt never goes out of range;
		// an empty prefix always matches and moves nothing.
		if(_cursor + pLength > _sLength) { return(false); }
		for(int pCursor = 0; pCursor < pLength; pCursor += 1) {
			char sCh = _s.charAt(_cursor + pCursor);
			char pCh = prefix.charAt(pCursor);
			if(sCh != pCh) { return(false); }
		}
		if(consume) { _cursor += pLength; }		
		return(true);
	}
	
	/** Returns true if the subsequent string starts with prefix.
	 * If true and consume is true, the cursor is advanced by one */
	public boolean startsWith(char prefix, boolean consume) {
		if(_cursor >= _sLength) { return(false); }
		char sCh = _s.charAt(_cursor);
		if(prefix != sCh) { return(false); }
		if(consume) { _cursor += 1; }		
		return(true);
	}
	
	/** Returns true if the subsequent string starts with any of the prefix characters */
	public boolean startsWith(char ... prefixes) {
		// Peeks only and never advances; with no characters given it returns false.
		if(_cursor >= _sLength) { return(false); }
		for(char prefix : prefixes) {
			char ch = _s.charAt(_cursor);
			if(prefix == ch) { return(true); }
		}
		return(false);
	}
	
	public char consume() {
		// The cursor never passes the string length, so finished() is the only end-of-input test
		// needed.
		if(finished()) { throw(new RuntimeException("Attempted to consume past end of string")); }
		char ch = _s.charAt(_cursor);
		_cursor += 1;
		return(ch);
	}
	
	/** Returns true if the subsequent string has no unconsumed characters */
	public boolean finished() {
		if(_cursor >= _sLength) { return(true); }
		return(false);
	}
}
