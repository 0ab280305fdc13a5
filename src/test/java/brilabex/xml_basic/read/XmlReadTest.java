/*
 * Drives the pull-style XML reader through TagNode on roots built from strings, readers and files.
 * It covers ordered walking of child elements and mixed text, and typed field and attribute
 * readers in E, D and N forms with optional value sets. Any-order retrieval, namespace matching,
 * read options that restrict characters or allow text beside children, and the exception for each
 * kind of mismatch are tested too. Ordered readers take children in document order; an N or D
 * lookup that does not match leaves the next child in place for the following call.
 */
package brilabex.xml_basic.read;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.StringReader;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brilabex.set.chars.DefinedCharSets;
import brilabex.set.ints.IntRange;
import brilabex.set.strings.ExplicitStringSet;
import brilabex.text.read.CursoredString;
import brilabex.text.read.LookAheadReader;
import brilabex.text.read.PerlStyleInput;
import brilabex.text.read.exception.MissingNodeException;
import brilabex.text.read.exception.SurplusNodeException;
import brilabex.text.read.exception.WrongNodeException;
import brilabex.xml_basic.read.exception.XmlAttributeNotInSetException;
import brilabex.xml_basic.read.exception.XmlCharSetException;
import brilabex.xml_basic.read.exception.XmlSyntaxException;
import brilabex.xml_basic.read.exception.XmlTextFieldDoesNotMatchTypeException;
import brilabex.xml_basic.read.exception.XmlTextFieldNotInSetException;
import brilabex.xml_basic.read.impl.XmlReader;
import brilabex.xml_basic.rw.MiscXmlFunctions;
import brilabex.xml_basic.rw.TagNodeId;
import brilabex.xml_basic.rw.XmlChars;
import brilabex.xml_basic.rw.XmlNameSpace;

class XmlReadTest {
  enum Color { RED, GREEN }

  /** A class built from one string, as the string-mapped readers need. */
  public static class Word {
    final String _s;
    public Word(String s) { _s = s.toUpperCase(); }
  }

  /**
   * Parses with the default options, which refuse an element that has both text and child
   * elements.
   */
  private static TagNode root(String xml) {
    return XmlReader.xmlStringToRoot(xml, "test", XmlReadOptions.DEFAULT);
  }

  @Test
  void parsesFromStringReaderAndFile(@TempDir File dir) throws Exception {
    // nextTextFieldE reads the text of the next child, which must be named b.
    assertEquals("1", root("<a><b>1</b></a>").nextTextFieldE("b"));
    TagNode fromReader = XmlReader.readerToRoot(new StringReader("<a>x</a>"), "r", XmlReadOptions.DEFAULT);
    assertEquals("x", fromReader.onlyText());
    File file = new File(dir, "a.xml");
    // The declaration and the comment are skipped; &lt; becomes < and &#x41; becomes A.
    Files.writeString(file.toPath(), "<?xml version=\"1.0\"?>\n<!-- c -->\n<a><b>&lt;2&#x41;</b></a>\n");
    // The last argument is the name the root must have.
    TagNode fromFile = XmlReader.xmlFileToRoot(file, XmlReadOptions.DEFAULT, "a");
    assertEquals("<2A", fromFile.nextTextFieldE("b"));
    fromFile.verifyNoMoreChildren();
    // Once the root has been read to its end, the file's reader is closed.
    assertFalse(fromFile.isReaderOpen());
    // A decimal character reference beyond ASCII is decoded to its single char.
    assertEquals("\uD55C", root("<a>&#54620;</a>").onlyText());
  }

  @Test
  void walksChildrenAndTextInOrder() {
    // These options let text and child elements be read alternately inside one element.
    TagNode p = XmlReader.xmlStringToRoot("<p>Hi <b>x</b> there<i/></p>", "t", XmlReadOptions.ALLOW_SUBNODES_AND_TEXT);
    // peepChildN looks at the next child without using up it or the text before it, so "Hi " is
    // still returned next.
    assertEquals("b", p.peepChildN()._id._relativeName);
    assertEquals("Hi ", p.nextTextN());
    assertEquals("x", p.nextChildE().onlyText());
    assertEquals(" there", p.nextTextE());
    assertEquals("i", p.nextChildE("i")._id._relativeName);
    // There is no text between <i/> and the end tag, so an empty string comes back; after that no
    // text is left and the D form falls back to its default.
    assertEquals("", p.nextTextE());
    assertEquals("none", p.nextTextD("none"));
    assertNull(p.nextChildN());
    p.verifyNoMoreChildren();
    assertNotNull(p.endPosition());

    TagNode skipped = root("<a><b><c>1</c></b><d>2</d></a>");
    // readRest skips the rest of b, including the nested c, which leaves the parent at d.
    skipped.nextChildE("b").readRest();
    assertEquals("2", skipped.nextTextFieldE("d"));
  }

  @Test
  void readsTypedFieldsInOrderWithSets() {
    TagNode r = root("<r><s>ab</s><i>7</i><l>9000000000</l><b>true</b><f>1.5</f><d>2.25</d>"
      + "<e>GREEN</e><w>hi</w><k>K</k><arr><el>x</el><el>y</el></arr><o>42</o></r>");
    // The text is read and then checked against the set.
    assertEquals("ab", r.nextTextFieldE("s", new ExplicitStringSet("ab", "cd")));
    assertEquals(7, r.nextIntFieldE("i", new IntRange(1, 10)));
    // i has already been read, so the next child is l; the N and D forms do not consume it and
    // return null and 5.
    assertNull(r.nextIntFieldN("i"));
    assertEquals(5, r.nextIntFieldD("i", 5));
    assertEquals(9000000000L, r.nextLongFieldE("l"));
    assertTrue(r.nextBoolFieldE("b"));
    assertEquals(1.5f, r.nextFloatFieldE("f"));
    assertEquals(2.25, r.nextDoubleFieldE("d"));
    assertEquals(Color.GREEN, r.nextEnumFieldE("e", Color.class));
    assertEquals("HI", ((Word) r.nextStringMappedFieldE("w", Word.class))._s);
    assertEquals("K", r.nextConstFieldE("k", "K"));
    // Each el child of arr becomes one string.
    assertArrayEquals(new String[] {"x", "y"}, r.nextStringArrayN("arr", null, "el", null));
    // onlyInt parses the whole text of the element.
    assertEquals(42, r.nextChildE("o").onlyInt());
    r.verifyNoMoreChildren();
  }

  @Test
  void readsChildrenInAnyOrder() {
    // These options let children be fetched by name, whatever their position.
    TagNode r = XmlReader.xmlStringToRoot("<r><b>2</b><a>x</a></r>", "t", XmlReadOptions.ANY_ORDER_RETRIEVAL);
    assertEquals("x", r.anyOrderTextFieldE("a"));
    assertEquals(2, r.anyOrderIntFieldE("b"));
    assertNull(r.anyOrderChildN("c"));
    // A name that is not there gives null in the N form and the default in the D form.
    assertEquals(3, r.anyOrderIntFieldD("c", 3));
    r.verifyNoOtherChildren("a", "b");
    TagNode extra = XmlReader.xmlStringToRoot("<r><a/><z/></r>", "t", XmlReadOptions.ANY_ORDER_RETRIEVAL);
    // z is not among the allowed names, so it counts as a surplus child.
    assertThrows(SurplusNodeException.class, () -> extra.verifyNoOtherChildren("a"));
  }

  @Test
  void readsAttributesRawTypedAndInSets() {
    TagNode r = root("<r s='a' i='4' l='5' b='false' f='0.5' d='1.5' e='RED' w='w' c='C'/>");
    assertEquals("a", r.attributeValueE("s"));
    assertNull(r.attributeValueN("none"));
    assertEquals("dflt", r.attributeValueD("none", "dflt"));
    assertEquals(4, r.attributeIntE("i", new IntRange(0, 9)));
    assertEquals(5L, r.attributeLongE("l"));
    assertFalse(r.attributeBoolE("b"));
    assertEquals(0.5f, r.attributeFloatE("f"));
    assertEquals(1.5, r.attributeDoubleE("d"));
    assertEquals(Color.RED, r.attributeEnumE("e", Color.class));
    assertEquals("W", ((Word) r.attributeStringMappedE("w", Word.class))._s);
    assertEquals("C", r.attributeConstE("c", "C"));
    assertEquals(8, r.attributeIntD("none", 8));
    // A failed set check on an attribute throws its own attribute exception.
    assertThrows(XmlAttributeNotInSetException.class, () -> r.attributeValueE("s", new ExplicitStringSet("b")));
  }

  @Test
  void matchesNameSpacesByPrefixDefaultScopeAndAny() {
    // r and the last a use the default namespace urn:d. The prefix p means urn:p at r but is bound
    // again to urn:q inside b.
    TagNode r = root("<r xmlns='urn:d' xmlns:p='urn:p'><p:a>1</p:a><b xmlns:p='urn:q'><p:c>2</p:c></b><a>3</a></r>");
    XmlNameSpace p = new XmlNameSpace("p", "urn:p");
    assertEquals(new TagNodeId("r", new XmlNameSpace(null, "urn:d")), r._id);
    // Matching is by namespace URI, so p:a is found through the urn:p namespace.
    assertEquals("1", r.nextTextFieldE("a", p));
    TagNode b = r.nextChildE("b", XmlNameSpace.ANY);
    // Inside b, p: means urn:q, so looking for c in urn:p finds nothing. A namespace with any
    // prefix bound to urn:q does match.
    assertNull(b.nextChildN("c", p));
    assertEquals("2", b.nextTextFieldE("c", new XmlNameSpace("other", "urn:q")));
    // The unprefixed a is in urn:d, and it matches a namespace with prefix x and that same URI.
    assertEquals("3", r.nextTextFieldE("a", new XmlNameSpace("x", "urn:d")));
    // xmlns='' clears the default namespace, so the plain name without a namespace matches.
    assertEquals("4", root("<r xmlns='urn:d'><a xmlns=''>4</a></r>").nextTextFieldE("a"));
    // Equality and hashing of TagNodeId ignore the prefix, so two ids with the same URI are the
    // same set member.
    assertTrue(new java.util.HashSet<>(java.util.List.of(new TagNodeId("r", p))).contains(new TagNodeId("r", new XmlNameSpace("o", "urn:p"))));
    TagNode g = root("<g xmlns:p='urn:p' p:k='pk' m='mm'/>");
    // ANY matches an attribute whatever its namespace; without it, only the unprefixed attribute
    // is found.
    assertEquals("pk", g.attributeValueN("k", XmlNameSpace.ANY));
    assertEquals("mm", g.attributeValueN("m", XmlNameSpace.ANY));
    assertNull(g.attributeValueN("k"));
    assertEquals("mm", g.attributeValueN("m"));
  }

  @Test
  void anyNameSpaceMatchesInOrderedReaders() {
    TagNode r = root("<r xmlns:p='urn:p'><p:a>1</p:a></r>");
    // ANY also matches p:a in the ordered readers, so the default is not used.
    assertEquals("1", r.nextTextFieldD("a", XmlNameSpace.ANY, "DEFAULT"));
  }

  @Test
  void peepingKeepsTheTextBeforeTheChild() {
    TagNode p = XmlReader.xmlStringToRoot("<p>Hi <b>x</b> there</p>", "t", XmlReadOptions.ALLOW_SUBNODES_AND_TEXT);
    // The failed lookup leaves the text before the next child unread.
    assertNull(p.nextTextFieldN("i"));
    assertEquals("Hi ", p.nextTextN());
  }

  @Test
  void selfClosingRootChecksWhatFollowsAndClosesTheFile(@TempDir File dir) throws Exception {
    // Anything after a self-closing root other than whitespace, such as junk here, is a syntax
    // error.
    assertThrows(XmlSyntaxException.class, () -> root("<a/>junk <b/>"));
    File file = new File(dir, "a.xml");
    // Trailing whitespace after a self-closing root is accepted, and the file is still closed.
    Files.writeString(file.toPath(), "<a/>" + " ".repeat(100) + "\n");
    assertFalse(XmlReader.xmlFileToRoot(file, XmlReadOptions.DEFAULT).isReaderOpen());
  }

  @Test
  void readOptionsSetCharSetsAndChildrenOrText() {
    // The default options refuse an element that holds both text and a child.
    assertThrows(brilabex.xml_basic.read.exception.XmlTextAndChildException.class,
      () -> root("<p>Hi <b>x</b></p>").nextChildN());
    XmlReadOptions digitsOnly = XmlReadOptions.DEFAULT.diffValueCharSet(DefinedCharSets.DIGITS);
    assertEquals("12", XmlReader.xmlStringToRoot("<a>12</a>", "t", digitsOnly).onlyText());
    XmlCharSetException e = assertThrows(XmlCharSetException.class,
      () -> XmlReader.xmlStringToRoot("<a>1x</a>", "t", digitsOnly).onlyText());
    assertTrue(e.getMessage().contains("'x' (U+0078)"), e.getMessage());
    // The position in the message counts from 1, so x, the second character, is at position 2.
    assertTrue(e.getMessage().contains("position within text is 2"), e.getMessage());
    XmlReadOptions lowerNames = XmlReadOptions.DEFAULT.diffNameCharSet(DefinedCharSets.LATIN_LOWER_CASE_LETTERS);
    XmlCharSetException n = assertThrows(XmlCharSetException.class,
      () -> XmlReader.xmlStringToRoot("<aB/>", "t", lowerNames));
    // Names are checked against the name set too, and B is the second character of aB.
    assertTrue(n.getMessage().contains("'B' (U+0042) in position 2"), n.getMessage());
  }

  @Test
  void errorsOfReading() {
    // A mismatched end tag and junk after the root are both syntax errors, found while reading the
    // rest.
    assertThrows(XmlSyntaxException.class, () -> root("<a><b></a>").readRest());
    assertThrows(XmlSyntaxException.class, () -> root("<a></a>junk").readRest());
    // The root is b rather than a, so the expected-name check fails.
    assertThrows(WrongNodeException.class, () -> XmlReader.xmlStringToRoot("<a/>", "t", XmlReadOptions.DEFAULT, "b"));
    assertThrows(MissingNodeException.class, () -> root("<a></a>").nextTextFieldE("b"));
    assertThrows(WrongNodeException.class, () -> root("<a><c/></a>").nextTextFieldE("b"));
    assertThrows(SurplusNodeException.class, () -> root("<a><c/></a>").verifyNoMoreChildren());
    // Text that is not a number fails the type, and 11 fails the range 1 to 10.
    assertThrows(XmlTextFieldDoesNotMatchTypeException.class, () -> root("<a><i>x</i></a>").nextIntFieldE("i"));
    assertThrows(XmlTextFieldNotInSetException.class, () -> root("<a><i>11</i></a>").nextIntFieldE("i", new IntRange(1, 10)));
  }

  @Test
  void xmlCharsAndHtmlDisplay() {
    // An underscore may start a name; a digit may appear only after the first character.
    assertTrue(XmlChars.isNameStartChar('_'));
    assertFalse(XmlChars.isNameStartChar('1'));
    assertTrue(XmlChars.isNameChar('1'));
    assertNull(XmlChars.NAME_SET.outReason("a1"));
    assertEquals("starts with '1' (U+0031) which is not a legal name starter", XmlChars.NAME_SET.outReason("1a"));
    // The result is wrapped in <pre>, with < and & escaped and > left as it is.
    String html = MiscXmlFunctions.prepareXmlForHtml("<a>&</a>");
    assertTrue(html.startsWith("<pre>"), html);
    assertTrue(html.contains("&lt;a>&amp;&lt;/a>"), html);
  }

  @Test
  void textReadingHelpers() throws Exception {
    PerlStyleInput in = new PerlStyleInput(new StringReader("x=1\nskip\ny=2\n"), "in");
    StringBuilder got = new StringBuilder();
    while (in.read()) {
      if (in.matchC("(\\w+)=(\\d+)")) {
        got.append(in.group(1)).append(in.group(2)).append(in.lineNr());
      }
    }
    assertEquals("x11y23", got.toString());
    // The message gets the source name and the current line, which is 3 after the last read.
    assertEquals("in, line 3: m", in.messageForLine("m"));

    // The look-ahead size is 4, the length of "<!--".
    LookAheadReader look = new LookAheadReader(new StringReader("ab<!--c"), 4);
    StringBuilder buf = new StringBuilder();
    // The text before the marker is copied into buf; with true, the marker itself is used up too,
    // so c is the next char read.
    assertTrue(look.consumeUntil("<!--", buf, true));
    assertEquals("ab", buf.toString());
    assertEquals('c', look.read());
    assertFalse(look.haveChar());

    // startsWith with true moves past a match, while a mismatch leaves the cursor where it was, so
    // consume returns x.
    CursoredString cs = new CursoredString("\\$x");
    assertTrue(cs.startsWith("\\$", true));
    assertFalse(cs.startsWith("y", true));
    assertEquals('x', cs.consume());
    assertTrue(cs.finished());
  }
}
