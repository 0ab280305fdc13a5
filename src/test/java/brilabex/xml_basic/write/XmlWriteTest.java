/*
 * Tests the XML writer: XmlSink builds a document through startNode, attributes, child nodes and
 * close calls, and the output is parsed back with XmlReader to check the round trip. The sink
 * enforces an order, with attributes and namespace declarations only before the first child, one
 * root per sink, and closes only on an open node. Other tests cover attribute line layout, name
 * character sets, namespace prefixes, a sink without attributes, XmlTextEncoder escaping, and
 * IndentingLineSink indentation and line ends. Expected text replaces the platform line separator
 * with \n so comparisons hold on any system.
 */
package brilabex.xml_basic.write;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brilabex.set.chars.DefinedCharSets;
import brilabex.text.encode.CharEncodeOptions;
import brilabex.text.encode.CharMaplet;
import brilabex.text.encode.SpaceEscapeOption;
import brilabex.text.encode.UnsupportedCharacterEncodeException;
import brilabex.text.write.Indent;
import brilabex.text.write.IndentingLineSink;
import brilabex.text.write.IndentingLineSinkOptions;
import brilabex.text.write.LineEndOption;
import brilabex.xml_basic.read.TagNode;
import brilabex.xml_basic.read.XmlReadOptions;
import brilabex.xml_basic.read.impl.XmlReader;
import brilabex.xml_basic.rw.XmlAttribute;
import brilabex.xml_basic.rw.XmlNameSpace;

class XmlWriteTest {
  /**
   * Changes only the attribute line options and keeps every other default.
   */
  private static XmlWriteOptions layout(AttributeLineOptions lineOptions) {
    return XmlWriteOptions.DEFAULT.diffAttributeLineOptions(lineOptions);
  }

  private static TagNode readBack(String xml) {
    return XmlReader.xmlStringToRoot(xml, "written", XmlReadOptions.DEFAULT);
  }

  @Test
  void writesADocumentThatReadsBack(@TempDir File dir) throws Exception {
    XmlSink sink = new XmlSink();
    sink.startNode("doc");
    sink.sinkAttribute("id", 7);
    // The value holds <, & and double quotes; it must be escaped on writing and read back
    // unchanged.
    sink.sinkAttribute("note", "a<b & \"c\"");
    sink.sinkSimpleNode("text", "x < y & z");
    sink.startNode("empty");
    // Closes an element with no content, which reads back with empty text.
    sink.closeTagAndNode();
    sink.sinkSimpleNode("flag", true);
    sink.closeNode();
    TagNode doc = readBack(sink.toString());
    assertEquals(7, doc.attributeIntE("id"));
    assertEquals("a<b & \"c\"", doc.attributeValueE("note"));
    assertEquals("x < y & z", doc.nextTextFieldE("text"));
    assertEquals("", doc.nextChildE("empty").onlyText());
    assertTrue(doc.nextBoolFieldE("flag"));
    // Confirms nothing beyond the four expected children was written.
    doc.verifyNoMoreChildren();

    File file = new File(dir, "out.xml");
    XmlSink fileSink = new XmlSink(file);
    fileSink.sinkSimpleNode("r", "v");
    assertEquals("v", XmlReader.xmlFileToRoot(file, XmlReadOptions.DEFAULT, "r").onlyText());

    StringWriter writer = new StringWriter();
    // Writes through a caller-supplied writer instead of the sink's own buffer or a file.
    XmlSink writerSink = new XmlSink(new IndentingLineSink(writer));
    writerSink.sinkSimpleNode("w", 3);
    assertEquals(3, readBack(writer.toString()).onlyInt());
  }

  @Test
  void refusesBadNamesAndCallsInTheWrongState() {
    // A name starting with a digit and an empty name are both refused.
    assertThrows(RuntimeException.class, () -> new XmlSink().startNode("1a"));
    assertThrows(RuntimeException.class, () -> new XmlSink().startNode(""));
    XmlSink sink = new XmlSink();
    sink.startNode("r");
    sink.sinkAttribute("a", "1");
    // A second attribute with an existing name is refused.
    assertThrows(RuntimeException.class, () -> sink.sinkAttribute("a", "2"));
    sink.sinkSimpleNode("c", "x");
    // Once a child is written the start tag is finished, so late attributes, namespace
    // declarations and closeTagAndNode are all refused.
    assertThrows(RuntimeException.class, () -> sink.sinkAttribute("late", "1"));
    assertThrows(RuntimeException.class, () -> sink.declareNameSpace(new XmlNameSpace("q", "urn:q")));
    assertThrows(RuntimeException.class, () -> sink.closeTagAndNode());
    sink.closeNode();
    // After the root is closed a sink takes no second root, and a fresh sink has nothing to close.
    assertThrows(RuntimeException.class, () -> sink.startNode("second"));
    assertThrows(RuntimeException.class, () -> new XmlSink().closeNode());
  }

  @Test
  void declaresNameSpacesAndRenamesClashingPrefixes() {
    XmlNameSpace a = new XmlNameSpace("p", "urn:a");
    // Shares prefix p with a but has a different URI; the checks below read by namespace, so they
    // hold whatever prefix the sink writes for b.
    XmlNameSpace b = new XmlNameSpace("p", "urn:b");
    XmlSink sink = new XmlSink(XmlWriteOptions.ONE_LINE_PER_TAG);
    sink.startNode("r", a);
    sink.declareNameSpace(new XmlNameSpace("q", "urn:q"));
    sink.sinkAttribute(new XmlAttribute("at", b, "v"));
    sink.sinkSimpleNode("c", b, "x");
    sink.closeNode();
    String xml = sink.toString();
    assertTrue(xml.contains("xmlns:q=\"urn:q\""), xml);
    // A null prefix declares the default namespace.
    assertEquals("xmlns=\"urn:d\"", new XmlNameSpace(null, "urn:d").makeDeclaration());
    // Two attributes built from the same name and value must be equal and hash alike for the set
    // lookup to succeed.
    assertTrue(new java.util.HashSet<>(java.util.List.of(new XmlAttribute("k", "v"))).contains(new XmlAttribute("k", "v")));
    TagNode r = readBack(xml);
    assertTrue(r.idMatches("r", a));
    assertEquals("v", r.attributeValueN("at", b));
    assertEquals("x", r.nextTextFieldE("c", b));
  }

  @Test
  void splitsAttributesAsTheLayoutOptionsSay() {
    // Trace: with these options r's two attributes stay on its tag line while c's three go one per
    // line, each tag's attributes sorted by name (a, b and x, y, z).
    XmlSink sorted = new XmlSink(new XmlWriteOptions(CharEncodeOptions.DEFAULT,
      new AttributeLineOptions(false, false, 3), true, IndentingLineSinkOptions.DEFAULT));
    sorted.startNode("r");
    sorted.sinkAttribute("b", "2");
    sorted.sinkAttribute("a", "1");
    sorted.startNode("c");
    sorted.sinkAttribute("z", "1");
    sorted.sinkAttribute("y", "2");
    sorted.sinkAttribute("x", "3");
    sorted.closeTagAndNode();
    sorted.closeNode();
    assertEquals("<r a=\"1\" b=\"2\">\n  <c\n    x=\"3\"\n    y=\"2\"\n    z=\"1\"/>\n</r>\n",
      sorted.toString().replace(System.lineSeparator(), "\n"));
    // Names are limited to lowercase Latin letters, so the capital B in "aB" is refused.
    XmlSink withCharSet = new XmlSink(XmlWriteOptions.DEFAULT.diffNameCharSet(DefinedCharSets.LATIN_LOWER_CASE_LETTERS));
    assertThrows(RuntimeException.class, () -> withCharSet.startNode("aB"));
    // The options can write themselves as XML; their encodeOptions child carries one attribute.
    String optionsXml = layout(AttributeLineOptions.SPLIT).toXml();
    assertEquals(1, readBack(optionsXml).nextChildE("encodeOptions").attributeQty());
  }

  @Test
  void splitsASelfClosedRootAndNotItsChild() {
    // With the first flag set, a self-closed root puts its attributes on separate lines, while a
    // self-closed child below stays on one line.
    XmlSink root = new XmlSink(layout(new AttributeLineOptions(true, false)));
    root.startNode("root");
    root.sinkAttribute("r", "1");
    root.sinkAttribute("q", "2");
    root.closeTagAndNode();
    assertEquals("<root\n  r=\"1\"\n  q=\"2\"/>\n", root.toString().replace(System.lineSeparator(), "\n"));

    XmlSink child = new XmlSink(layout(new AttributeLineOptions(true, false)));
    child.startNode("root");
    child.startNode("c");
    child.sinkAttribute("r", "1");
    child.sinkAttribute("q", "2");
    child.closeTagAndNode();
    child.closeNode();
    assertEquals("<root>\n  <c r=\"1\" q=\"2\"/>\n</root>\n", child.toString().replace(System.lineSeparator(), "\n"));
  }

  @Test
  void splitsATagThatDeclaresANameSpace() {
    // With the second flag set, a tag that declares a namespace is split even with no other
    // attributes.
    XmlSink sink = new XmlSink(layout(new AttributeLineOptions(false, true)));
    sink.startNode("c", new XmlNameSpace("p", "urn:a"));
    sink.closeNode();
    assertEquals("<p:c\n  xmlns:p=\"urn:a\"></p:c>\n", sink.toString().replace(System.lineSeparator(), "\n"));
  }

  @Test
  void writesWithoutAttributes() {
    NoAttrXmlSink sink = new NoAttrXmlSink();
    sink.startNode("r");
    sink.sinkSimpleNode("a", "1 & 2");
    sink.sinkSimpleNode("n", 5);
    sink.startNode("e");
    sink.closeTagAndNode();
    sink.closeNode();
    TagNode r = readBack(sink.toString());
    assertEquals("1 & 2", r.nextTextFieldE("a"));
    assertEquals(5, r.nextIntFieldE("n"));
    assertNotNull(r.nextChildE("e"));
    // Like XmlSink, this sink takes no second root.
    assertThrows(RuntimeException.class, () -> sink.startNode("again"));
  }

  @Test
  void encodesTextWithItsOptions() {
    XmlTextEncoder text = XmlTextEncoder.makeTextNodeEncoder(CharEncodeOptions.DEFAULT);
    // Trace: & and < are escaped, > and the double quote stay in text, é becomes &#xE9;, the tab
    // &#x9;, and the space is kept.
    assertEquals("a&amp;&lt;b>\"&#xE9;&#x9; ", text.encode("a&<b>\"\u00e9\t "));
    // Single-quoted values escape only ', double-quoted values only ".
    assertEquals("&apos;\"", XmlTextEncoder.makeSingleQuotedEncoder(CharEncodeOptions.DEFAULT).encode("'\""));
    assertEquals("'&quot;", XmlTextEncoder.makeDoubleQuotedEncoder(CharEncodeOptions.DEFAULT).encode("'\""));
    // With these core characters and spaces left unescaped, a tab passes through literally.
    CharEncodeOptions keepTabs = CharEncodeOptions.DEFAULT.diffCoreChars(DefinedCharSets.ENGLISH_KEYBOARD_UNIX_TEXT)
      .diffSpaceEscapeOption(SpaceEscapeOption.DONT_ESCAPE);
    assertEquals("a\tb", XmlTextEncoder.makeTextNodeEncoder(keepTabs).encode("a\tb"));
    // An explicit map replaces x by [x] and leaves y as it is.
    XmlTextEncoder mapped = new XmlTextEncoder(new CharMaplet[] {new CharMaplet('x', "[x]")});
    assertEquals("[x]y", mapped.encode("xy"));

    XmlTextEncoder sevenBit = XmlTextEncoder.makeTextNodeEncoder(CharEncodeOptions.DEFAULT.diffAllChars(DefinedCharSets.BITS_7_NON_NULL));
    UnsupportedCharacterEncodeException e = assertThrows(UnsupportedCharacterEncodeException.class,
      () -> sevenBit.encode("ab\u00e9"));
    // The exception's position is 0-based (2), while its message counts from 1 (position 3).
    assertEquals(2, e._position);
    assertTrue(e.getMessage().startsWith("Character U+00E9 at position 3 of"), e.getMessage());
    // The same character set check applies to text sunk through an XmlSink.
    XmlSink sink = new XmlSink(XmlWriteOptions.DEFAULT.diffAllCharSet(DefinedCharSets.BITS_7_NON_NULL));
    sink.startNode("r");
    assertThrows(UnsupportedCharacterEncodeException.class, () -> sink.sinkText("\u00e9"));
  }

  @Test
  void writesIndentedLines(@TempDir File dir) throws Exception {
    // Trace: a at level 0, b and c joined into one line at level 1, d at level 2, e back at 0,
    // each line ended by CRLF and indented by tabs; after four lines lineNr reports 5.
    IndentingLineSink lines = new IndentingLineSink(new IndentingLineSinkOptions(Indent.TAB, LineEndOption.WINDOWS));
    lines.writeLine("a");
    lines.incrementLevel();
    lines.sinkPiece("b");
    lines.sinkPiece("c");
    lines.endLine();
    lines.incrementLevel();
    lines.writeLine("d");
    lines.decrementLevel();
    lines.decrementLevel();
    lines.writeLine("e");
    assertEquals("a\r\n\tbc\r\n\t\td\r\ne\r\n", lines.toString());
    assertEquals(5, lines.lineNr());

    File file = new File(dir, "lines.txt");
    IndentingLineSink fileLines = new IndentingLineSink(file,
      IndentingLineSinkOptions.DEFAULT.diffIndent(Indent.FOUR_SPACES).diffLineEndOption(LineEndOption.UNIX));
    fileLines.incrementLevel();
    fileLines.writeLine("x");
    // The file is read only after close.
    fileLines.close();
    assertEquals("    x\n", Files.readString(file.toPath()));
  }
}
