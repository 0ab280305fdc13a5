/*
 * Tests the small helpers of the misc package. It covers SHA-1 of files and its command-line entry
 * point, the test framework's width, ruler and failure helpers, and joining arrays into text. It
 * also covers number padding and ordinals, the plain-printable rules that keep values out of
 * messages, the file helpers and the typed array makers. Code that prints is run through printed,
 * so the expected strings can use \n.
 */
package brilabex.misc;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brilabex.namedvalue.NamedString;
import brilabex.test_framework.UnitTest;
import brilabex.test_framework.UnitTestError;
import brilabex.text.read.exception.ReadIoException;

class ProgramsAndUtilitiesTest {

  /**
   * Swaps System.out for a buffer and restores it in finally, so a run that throws still leaves
   * output where it was; platform line ends become \n.
   */
  private static String printed(Runnable run) {
    PrintStream old = System.out;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    System.setOut(new PrintStream(out, true));
    try {
      run.run();
    } finally {
      System.setOut(old);
    }
    return out.toString().replace(System.lineSeparator(), "\n");
  }

  @Test
  void sha1OfFiles(@TempDir File dir) throws Exception {
    File abc = new File(dir, "abc.txt");
    Files.writeString(abc.toPath(), "abc");
    // The expected digest is the 20-byte SHA-1 written as 40 upper-case hex digits.
    assertEquals("A9993E364706816ABA3E25717850C26C9CD0D89D", Sha1Util.fileToSha1String(abc));
    assertEquals(20, Sha1Util.fileToSha1Bytes(abc).length);
    String out = printed(() -> Sha1Util.main(new String[] {abc.getPath()}));
    assertEquals("Number of files: 1\n\n20 bytes SHA-1 checksum for file " + abc
      + ":\nA9993E364706816ABA3E25717850C26C9CD0D89D\n", out);
    // A missing file surfaces as ReadIoException.
    assertThrows(ReadIoException.class, () -> Sha1Util.fileToSha1String(new File(dir, "missing")));
  }

  /**
   * An empty subclass, so that fail and announceTestClassStart have a concrete class name to
   * report.
   */
  static class SampleTest extends UnitTest {
  }

  @Test
  void testSupportPrintsRulersAndFails() {
    // Tabs go to the next multiple of 4, and the widest line counts: abcde reaches column 5, the
    // tab moves to 8 and f makes 9, one more than abcdefgh.
    assertEquals(9, UnitTest.width("abcde\tf\nabcdefgh\r\nx", 4));
    // Each ten-column block ends with its column number, 10 and then 20, and 11 columns need two
    // blocks.
    assertEquals("1234567810 234567820\n", printed(() -> UnitTest.printRuler(11)));
    // a, a tab to column 4, then b give 5 columns, which fit in one block.
    assertEquals("1234567810\n", printed(() -> UnitTest.printRuler("a\tb", 4)));
    String main = printed(() -> UnitTest.main(new String[0]));
    assertTrue(main.startsWith("\n1234567810\n"), main);
    assertTrue(main.contains(" 234567100 234567110\n"), main);
    assertTrue(printed(() -> UnitTest.announceTestClassStart(SampleTest.class)).contains("Unit Test " + SampleTest.class.getName() + " starting"));
    // fail throws UnitTestError naming the subclass; the printed wrapper only keeps its output off
    // the console.
    UnitTestError e = assertThrows(UnitTestError.class, () -> printed(() -> new SampleTest().fail("bad")));
    assertEquals(SampleTest.class + " failed", e.getMessage());
    // With no argument, the message names this test class.
    assertEquals(getClass() + " failed", new UnitTestError().getMessage());
  }

  @Test
  void joinsArraysIntoText() {
    JoinPunctuation p = new JoinPunctuation("[", ", ", "]");
    StringBuilder buf = new StringBuilder();
    StringUtil.join(buf, new String[] {"a", "b"}, p);
    IntUtil.join(buf, new int[] {1, 2}, p);
    LongUtil.join(buf, new long[] {3L}, p);
    ShortUtil.join(buf, new short[] {4, 5}, "-");
    // A null opening puts nothing before the elements.
    FloatUtil.join(buf, new float[] {1.5f}, null, ";", ")");
    assertEquals("[a, b][1, 2][3]4-51.5)", buf.toString());
    // Null elements are written as null.
    assertEquals("[1, null]", ObjectUtil.join(new Object[] {1, null}, p));
    // join2D and join3D use the same punctuation at every level of nesting.
    assertEquals("[[1, 2], [3]]", ObjectUtil.join2D(new Object[][] {{1, 2}, {3}}, p));
    assertEquals("[[[1, 2], [3]], [[4]]]", ObjectUtil.join3D(new Object[][][] {{{1, 2}, {3}}, {{4}}}, p));
  }

  @Test
  void writesNumbersAsText() {
    assertEquals("007", IntUtil.zeroPad(7, 3));
    // The minus sign counts toward the width, so -7 padded to 3 gives -07.
    assertEquals("-07", IntUtil.zeroPad(-7, 3));
    assertEquals(5, IntUtil.intLength(12345));
    // A minus sign counts toward the length, so -5 has length 2.
    assertEquals(2, IntUtil.intLength(-5));
    assertEquals("FFFFFFFF", IntUtil.toHexUpper(-1));
    // indexToOrdinal counts from zero, so 0 gives 1st. Numbers ending in 11 to 13 take th, so 102
    // gives 102nd but 112 gives 112th.
    assertEquals("1st 2nd 3rd 4th 11th 12th 13th 21st 102nd 112th",
      Ordinals.indexToOrdinal(0) + " " + Ordinals.numberToOrdinal(2) + " " + Ordinals.numberToOrdinal(3) + " "
      + Ordinals.numberToOrdinal(4) + " " + Ordinals.numberToOrdinal(11) + " " + Ordinals.numberToOrdinal(12) + " "
      + Ordinals.numberToOrdinal(13) + " " + Ordinals.numberToOrdinal(21) + " " + Ordinals.numberToOrdinal(102) + " "
      + Ordinals.numberToOrdinal(112));
    // Negative numbers are refused.
    assertThrows(RuntimeException.class, () -> Ordinals.numberToOrdinal(-1));
  }

  @Test
  void keepsValuesOutOfMessagesUnlessPlainPrintable() {
    assertTrue(StringUtil.isPlainPrintable("a b~"));
    assertFalse(StringUtil.isPlainPrintable("a\tb"));
    assertFalse(StringUtil.isPlainPrintable("\u00e9"));
    // Null is not plain printable.
    assertFalse(StringUtil.isPlainPrintable(null));
    assertEquals("value x", StringUtil.namedValueToPlainPrintablePhrase("value", "x"));
    // A value with any character that is not plain printable is replaced by a phrase instead of
    // being shown.
    assertEquals("non-plain-printable value", StringUtil.namedValueToPlainPrintablePhrase("value", "\n"));
    assertEquals("'a' (U+0061)", CharUtil.unicodeCharToStringForMessage('a'));
    assertEquals("U+000A", CharUtil.unicodeCharToStringForMessage('\n'));
    assertEquals("U+00E9", CharUtil.unicodeCharToStringForMessage('\u00e9'));
  }

  @Test
  void fileHelpers(@TempDir File dir) throws Exception {
    File file = new File(dir, "s.txt");
    FileUtil.stringToFile("text", file);
    assertEquals("text", Files.readString(file.toPath()));
    new File(dir, "sub").mkdir();
    // The relative name is resolved against dir, and sub/./.. cancels out, giving dir/x.
    assertEquals(new File(dir, "x"), FileUtil.findFile(new File("sub/./../x"), dir));
    assertEquals(file, FileUtil.findFile(file, dir));
    // A base directory that does not exist gives FileNotFoundException.
    assertThrows(java.io.FileNotFoundException.class, () -> FileUtil.findFile(new File("x"), new File(dir, "none")));
    // The message names, by its canonical path, the first missing directory below the one that
    // exists.
    RuntimeException e = assertThrows(RuntimeException.class, () -> FileUtil.verifyForCreation(new File(dir, "a/b/c.txt")));
    assertTrue(e.getMessage().endsWith("because " + new File(dir.getCanonicalFile(), "a") + " does not exist"), e.getMessage());
    try (FileWriter writer = FileUtil.makeFileWriter(new File(dir, "w.txt"))) {
      writer.write("w");
    }
    assertEquals("w", Files.readString(new File(dir, "w.txt").toPath()));
  }

  @Test
  void typedArraysAndNamedValues() {
    // A real String[][][] is made; only its outer dimension has the given length.
    assertEquals(String[][][].class, StringUtil.ARRAY_MAKER.newArray3D(2).getClass());
    assertEquals(2, StringUtil.ARRAY_MAKER.newArray2D(2).length);
    java.util.ArrayList<File> files = new java.util.ArrayList<File>();
    files.add(new File("a"));
    files.add(new File("b"));
    // The File[] keeps the list's order.
    File[] array = FileUtil.FILE_ARRAY_MAKER.fromList(files);
    assertEquals(File[].class, array.getClass());
    assertEquals(new File("b"), array[1]);
    NamedString[] named = NamedString.ARRAY_MAKER.newArray(1);
    named[0] = new NamedString("k", "v");
    assertEquals("k=v", named[0].toString());
    assertEquals(NamedString[][].class, NamedString.ARRAY_MAKER.newArray2D(1).getClass());
    assertArrayEquals(new String[] {"x"}, StringUtil.listToArray(java.util.List.of("x")));
    assertTrue(ObjectUtil.areEqual(null, null));
    assertFalse(ObjectUtil.areEqual("a", null));
    assertTrue(ObjectUtil.areEqual("a", "a"));
  }
}
