package brilabex.text.read;

/** Stores text coordinates such as found in a text file.
 * Read/write, but access published through a read only view */
public class RWTextPosition {
	
	/** Read only view to the text position */
	public final class View {
		/**
		 * Each call returns a new snapshot, so the result stays fixed while the underlying
		 * position keeps changing.
		 */
		public ROTextPosition textPosition() {
			return(new ROTextPosition(_lineNr, _charNr));
		}
		
		@Override
		public String toString() {
			ROTextPosition textPos = textPosition();
			return(textPos.toString());
		}
	}
	
	/**
	 * Public and mutable so the owner can update the position in place; others should read it
	 * through View.
	 */
	public int _lineNr = -1;
	public int _charNr = -1;
	
	public RWTextPosition(int lineNr, int charNr) {
		_lineNr = lineNr;
		_charNr = charNr;
	}
	
	public View view() {
		return(new View());
	}

	@Override
	public String toString() {
		return("line " + _lineNr + ", char " + _charNr);
	}

}
