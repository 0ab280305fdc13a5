/*
 * Escapes characters for XML text. The TextEncoder base applies per-character replacement tables,
 * and this class picks the table for text between tags, single-quoted attribute values or
 * double-quoted attribute values. It also supplies the hex character-reference form used by the
 * base's strategy methods.
 */
package brilabex.xml_basic.write;

import brilabex.text.encode.CharEncodeOptions;
import brilabex.text.encode.CharMaplet;
import brilabex.text.encode.TextEncoder;

public class XmlTextEncoder extends TextEncoder
{
	//--------------------------------------------------------
	//static
	//--------------------------------------------------------
	private static final CharMaplet AMP =
		new CharMaplet('&', "&amp;");
	private static final CharMaplet LT =
		new CharMaplet('<', "&lt;");
	private static final CharMaplet QUOT =
		new CharMaplet('"', "&quot;");
	private static final CharMaplet APOS =
		new CharMaplet('\'', "&apos;");

	/**
	 * Text between tags only needs '&' and '<' escaped; a quote is escaped only in attribute
	 * values that use that quote style.
	 */
	private static final CharMaplet[] TEXT_NODE_MAPLETS =
	{
		AMP, LT
	};
	private static final CharMaplet[] SINGLE_QUOTED_MAPLETS =
	{
		AMP, LT, APOS
	};
	private static final CharMaplet[] DOUBLE_QUOTED_MAPLETS =
	{
		AMP, LT, QUOT
	};

	//--------------------------------------------------------
	//Construction
	//--------------------------------------------------------
	public XmlTextEncoder(
		CharEncodeOptions encodeOptions, 
		CharMaplet[] maplets)
	{
		super(encodeOptions, maplets);
	}

	public XmlTextEncoder(CharMaplet[] maplets)
	{
		super(CharEncodeOptions.DEFAULT, maplets);
	}

	public static XmlTextEncoder makeTextNodeEncoder(
		CharEncodeOptions encodeOptions)
	{
		return new XmlTextEncoder(encodeOptions, TEXT_NODE_MAPLETS);
	}

	public static XmlTextEncoder makeSingleQuotedEncoder(
		CharEncodeOptions encodeOptions)
	{
		return new XmlTextEncoder(encodeOptions, SINGLE_QUOTED_MAPLETS);
	}

	public static XmlTextEncoder makeDoubleQuotedEncoder(
		CharEncodeOptions encodeOptions)
	{
		return new XmlTextEncoder(encodeOptions, DOUBLE_QUOTED_MAPLETS);
	}

	//--------------------------------------------------------
	//strategy methods
	//--------------------------------------------------------
	@Override
	protected void encodeUniCodeChar(StringBuilder buf, char ch)
	{
		// Writes '&#x', the digits from charToHex, then ';'. XML accepts this reference form for
		// any legal character, whatever the document's encoding.
		buf.append("&#x");
		charToHex(buf, ch);
		buf.append(';');
	}

	@Override
	protected void encodeWhiteSpaceChar(StringBuilder buf, char ch)
	{
		// Whitespace characters that the base chooses to encode use the same hex reference as
		// other characters.
		encodeUniCodeChar(buf, ch);
	}
}
