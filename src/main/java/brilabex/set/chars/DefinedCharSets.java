/*
 * Declares shared, labelled char sets built from ranges, single chars and unions. Each constant is
 * built only from sets declared above it, and some reuse an earlier set's _max as their own upper
 * end.
 */
package brilabex.set.chars;

public interface DefinedCharSets {
	// number of characters is one more
	RangeCharSet BITS_7 = new RangeCharSet( (char)0 , (char)0x7f , "7_Bits" );
	/**
	 * Bound 0xff doubles the CharSet bit counter up to 256, giving _bitQty 8.
	 */
	RangeCharSet BITS_8 = new RangeCharSet( (char)0 , (char)0xff , "8_Bits" );
	/**
	 * Bound 0xffff gives _bitQty 16, the most a char allows.
	 */
	RangeCharSet BITS_16 = new RangeCharSet( (char)0 , (char)0xffff , "16_Bits" );

	/**
	 * Shares BITS_7's top but starts at 1, so char 0 fails and 0x7f passes.
	 */
	RangeCharSet BITS_7_NON_NULL = new RangeCharSet(
			(char)1 ,
			BITS_7._max ,
			"7_Bits_Non_Null" );
	RangeCharSet BITS_8_NON_NULL = new RangeCharSet(
			(char)1 ,
			BITS_8._max ,
			"8_Bits_Non_Null" );
	RangeCharSet BITS_16_NON_NULL = new RangeCharSet(
			(char)1 ,
			BITS_16._max ,
			"16_Bits_Non_Null" );

	/**
	 * Char 0 becomes both the member and the bound, so _bitQty is 1.
	 */
	SingleCharSet NULL_CHAR = new SingleCharSet( (char)0 , "Null" );
	SingleCharSet HORIZONTAL_TAB = new SingleCharSet( '\t' , "Horizontal_Tab" );
	SingleCharSet LINE_FEED = new SingleCharSet( '\n' , "Line_Feed" );
	SingleCharSet CARRIAGE_RETURN = new SingleCharSet( '\r' , "Carriage_Return" );
	SingleCharSet UNDERSCORE = new SingleCharSet( '_' , "Underscore" );
	SingleCharSet DOT = new SingleCharSet( '.' , "Dot" );

	/**
	 * Runs from '!' to '~', the printable ASCII chars without the space.
	 */
	RangeCharSet ENGLISH_KEYBOARD_SYMBOLS = new RangeCharSet( '!' , '~' , "English_Keyboard_Symbols" );

	/**
	 * Starts at the space and ends at the symbols' '~', so the space joins the printable chars.
	 */
	RangeCharSet ENGLISH_KEYBOARD_NON_CONTROL = new RangeCharSet(
			' ' ,
			ENGLISH_KEYBOARD_SYMBOLS._max ,
			"English_Keyboard_Non_Control_Chars" );

	/**
	 * Printable chars plus tab and line feed, with no carriage return. Its bound is '~', so
	 * _bitQty is 7.
	 */
	ComboCharSet ENGLISH_KEYBOARD_UNIX_TEXT = new ComboCharSet(
			"English_Keyboard_Unix_Text" ,
			HORIZONTAL_TAB ,
			LINE_FEED ,
			ENGLISH_KEYBOARD_NON_CONTROL
			);

	/**
	 * Same as the Unix text set, but a carriage return is also allowed.
	 */
	ComboCharSet ENGLISH_KEYBOARD_GENERAL_TEXT = new ComboCharSet(
			"English_Keyboard_General_Text" ,
			HORIZONTAL_TAB ,
			LINE_FEED ,
			CARRIAGE_RETURN ,
			ENGLISH_KEYBOARD_NON_CONTROL
			);

	RangeCharSet DIGITS = new RangeCharSet( '0' , '9' , "Digits" );
	RangeCharSet LATIN_UPPER_CASE_LETTERS = new RangeCharSet( 'A' , 'Z' , "Latin_Upper_Case_Letters" );
	RangeCharSet LATIN_LOWER_CASE_LETTERS = new RangeCharSet( 'a' , 'z' , "Latin_Lower_Case_Letters" );
	ComboCharSet LATIN_LETTERS = new ComboCharSet(
			"Latin_Letters" ,
			LATIN_UPPER_CASE_LETTERS ,
			LATIN_LOWER_CASE_LETTERS
			);
	/**
	 * Digits are left out, so "9a" fails at its first char while "_9" passes.
	 */
	ComboCharSet VARIABLE_FIRST_CHARS = new ComboCharSet(
			"Variable_First_Chars" ,
			LATIN_UPPER_CASE_LETTERS ,
			UNDERSCORE ,
			LATIN_LOWER_CASE_LETTERS
			);
	/**
	 * Adds digits to the first-char set for the chars after the first.
	 */
	ComboCharSet VARIABLE_CHARS = new ComboCharSet(
			"Variable_Chars" ,
			DIGITS ,
			LATIN_UPPER_CASE_LETTERS ,
			UNDERSCORE ,
			LATIN_LOWER_CASE_LETTERS
			);
	/**
	 * Differs from VARIABLE_CHARS by also allowing DOT.
	 */
	ComboCharSet CLASS_NAME_CHARS = new ComboCharSet(
			"Class_Name_Chars" ,
			DIGITS ,
			LATIN_UPPER_CASE_LETTERS ,
			UNDERSCORE ,
			LATIN_LOWER_CASE_LETTERS ,
			DOT
			);

}
