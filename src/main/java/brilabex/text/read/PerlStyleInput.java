/*
 * Reads text one line at a time into the public field, counts the lines read, and tests whole
 * lines against regular expressions. Every constructor leads to a single BufferedReader, and the
 * no-argument one reads standard input. The match methods store their Matcher, so group and
 * groupCount report on the latest match and need one to have run first. matchC keeps compiled
 * patterns in a map held per instance, while matchF compiles the pattern on every call.
 */
package brilabex.text.read;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PerlStyleInput {
	public String __;
	public final String _label;

	private final BufferedReader _bReader;
	/**
	 * Counts successful reads only, so it is 0 before the first line and 1 after it.
	 */
	private int _lineNr;
	
	private Matcher _matcher;
	private final HashMap<String, Pattern> _patternCache = new HashMap<String, Pattern>();
	
	// ------------------------------------------ Constructor --------------------------------------------
	
	public PerlStyleInput(BufferedReader bReader, String label) {
		_lineNr = 0;
		_bReader = bReader;
		_label = label;
	}
	
	public PerlStyleInput(Reader inReader, String label) {
		this(new BufferedReader(inReader), label);
	}
	
	public PerlStyleInput(File inFile) {
		this(makeFileReader(inFile), "file " + inFile);
	}
	
	/**
	 * A static helper is needed because the this(...) call must come first and cannot sit inside a
	 * try block.
	 */
	private static FileReader makeFileReader(File inFile) {
		try { return(new FileReader(inFile)); }
		catch(FileNotFoundException e) { throw(new RuntimeException("Could not make a FileReader for File " + inFile, e)); }
	}
	
	public PerlStyleInput(String fileName) {
		this(new File(fileName));
	}

	public PerlStyleInput(InputStream inputStream, String label) {
		this(new InputStreamReader(inputStream), label);
	}
	
	public PerlStyleInput() {
		this(System.in, "STDIN");
	}
	
	// ----------------------------------------- Public functions ------------------------------------------
	
	@Override
	public String toString() {
		return(getClass().getSimpleName() + " for " + _label);
	}
	
	public void close() {
		try { _bReader.close(); }
		catch(IOException e) { throw(new RuntimeException("Failed to close " + _label, e)); }
	}

	/* Returns true if a line was read */
	public boolean read() {
		try { __ = _bReader.readLine(); }
		catch(IOException e) { throw(new RuntimeException("IOException while reading line from " + _label, e)); }
		
		// readLine gives null at end of input, and the line count then stays unchanged.
		if(__ == null) { return(false); }
		_lineNr += 1;
		return(true);
	}
	
	public int lineNr() { return(_lineNr); }
	
	/** Also stores the match so groups can be retrieved */
	public boolean match(Pattern pattern) {
		_matcher = pattern.matcher(__);
		// matches() needs the whole line to match, so "a+" matches "aaa" but not "aab".
		return(_matcher.matches());
	}

	/** Also stores the match so groups can be retrieved.
	 * Doesn't cache the pattern (f as in "fresh")! */
	public boolean matchF(String regularExpression) {
		Pattern pattern = Pattern.compile(regularExpression);
		return(match(pattern));
	}
	
	/** Also stores the match so groups can be retrieved.
	 * Caches the pattern (c as in "cached")! */
	public boolean matchC(String regularExpression) {
		// The cache key is the exact expression text, so equivalent regexes written differently
		// are compiled separately.
		Pattern pattern = _patternCache.get(regularExpression);
		if(pattern == null) {
			pattern = Pattern.compile(regularExpression);
			_patternCache.put(regularExpression, pattern);
		}
		return(match(pattern));
	}
	
	public String group(int groupNumber) {
		// Group 0 is the whole line, because match uses matches().
		return(_matcher.group(groupNumber));
	}

	public int groupCount() {
		return(_matcher.groupCount());
	}

	public String messageForLine(String message) {
		return(_label + ", line " + _lineNr + ": " + message);
	}
}
