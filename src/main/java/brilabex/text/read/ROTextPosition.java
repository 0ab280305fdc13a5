package brilabex.text.read;

/** Stores text coordinates such as found in a text file.
 * RO is for "Read Only" */
public class ROTextPosition implements Comparable<ROTextPosition> {
	public final int _lineNr;
	public final int _charNr;
	
	public ROTextPosition(int lineNr, int charNr) {
		_lineNr = lineNr;
		_charNr = charNr;
	}
	
	public ROTextPosition(ROTextPosition textPos) {
		_lineNr = textPos._lineNr;
		_charNr = textPos._charNr;
	}
	
	@Override
	public String toString() {
		return("line " + _lineNr + ", char " + _charNr);
	}

	@Override
	public int compareTo(ROTextPosition pos2) {
		// Orders by line first, then by character within the line: line 2, char 1 sorts before
		// line 3, char 0.
		if(_lineNr < pos2._lineNr) {
			return(-1);
		}
		else if(_lineNr > pos2._lineNr) {
			return(1);
		}
		else if(_charNr < pos2._charNr) {
			return(-1);
		}
		else if(_charNr > pos2._charNr) {
			return(1);
		}
		return(0);
	}
}
