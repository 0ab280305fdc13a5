/*
 * Tests the config reader end to end on files written into a temporary directory. It covers
 * assignments, &include and &call lines, $ references to earlier properties and $$ references to
 * system properties, escapes and quoting. It also checks that a written config reads back, that
 * typed lookups through PropertiesView work, and what syntax, reference and lookup errors say.
 * Each test writes its files first and then builds a reader; errors in a file are expected from
 * the reader's constructor.
 */
package brilabex.config;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import brilabex.config.exception.ConfigReferenceException;
import brilabex.config.exception.ConfigSyntaxException;
import brilabex.config.exception.PropertyDoesNotMatchTypeException;
import brilabex.config.exception.PropertyNotFoundException;
import brilabex.text.read.exception.SuppliedClassNotEnumException;

class ConfigTest {
  /**
   * HUGE in a later file is not one of these constants, which is what drives the enum
   * type-mismatch case.
   */
  public enum Size { SMALL, BIG }

  /** A class built from one string. */
  public static class Upper {
    final String _s;
    public Upper(String s) {
      // An empty value makes construction fail, which stringMappedE reports as a type mismatch.
      if (s.isEmpty()) throw new IllegalArgumentException("empty");
      _s = s.toUpperCase();
    }
  }

  /**
   * JUnit supplies a new temporary directory for each test, so files from one test do not reach
   * another.
   */
  @TempDir
  File _dir;

  private File write(String name, String text) throws IOException {
    File file = new File(_dir, name);
    // Makes the parent directories so that names such as sub/inc.cfg can be written.
    file.getParentFile().mkdirs();
    Files.writeString(file.toPath(), text);
    return file;
  }

  @Test
  void readsAssignmentsIncludesCallsAndReferences() throws Exception {
    // Set before the file is read, because the $$ lines for home and braced resolve from system
    // properties.
    System.setProperty("brilabex.test.home", "/home/t");
    // inc.cfg appends + to the current count, so each of the two &call lines extends it: c, then
    // c+, then c++.
    write("sub/inc.cfg", "count=${count}+\n");
    // ${base} is resolved when the include is read, while base is still b, so once stays b1 even
    // though base later becomes later.
    write("sub/once.cfg", "once=${base}1\n");
    File main = write("main.cfg", "# comment\n\nbase=b\ncount=c\n&include sub/once.cfg\n&include sub/../sub/once.cfg\n"
      + "&call sub/inc.cfg\n&call sub/inc.cfg\nhome=$$brilabex.test.home\nbraced=$${brilabex.test.home}y\n"
      + "esc=a\\tb\\\\c\\$d\\n\nquoted=\" padded \"\nbase=later\nref=$base\n");
    ConfigFileReader reader = new ConfigFileReader(main);
    assertEquals("b1", reader.getValue("once"));
    assertEquals("c++", reader.getValue("count"));
    assertEquals("/home/t", reader.getValue("home"));
    assertEquals("/home/ty", reader.getValue("braced"));
    // In the file, \t, \\, \$ and \n become a tab, a backslash, a dollar sign and a newline.
    assertEquals("a\tb\\c$d\n", reader.getValue("esc"));
    assertEquals(" padded ", reader.getValue("quoted"));
    assertEquals("later", reader.getValue("base"));
    // ref is assigned after base=later, so it takes the reassigned value.
    assertEquals("later", reader.getValue("ref"));
    Properties properties = reader.makeProperties();
    assertEquals("later", properties.getProperty("base"));
    // An unknown name gives null rather than an exception.
    assertNull(reader.getValue("missing"));

    File second = write("second.cfg", "base=second\n");
    // With several files, the assignment in the later file wins, whether the files are given as
    // File objects or as path strings.
    assertEquals("second", new ConfigFileReader(new File[] {main, second}).getValue("base"));
    assertEquals("second", new ConfigFileReader(new String[] {main.getPath(), second.getPath()}).getValue("base"));
  }

  @Test
  void readsFromArgumentsWithAFileCount() throws Exception {
    File a = write("a.cfg", "n=1\n");
    String[] args = {a.getPath()};
    // The last two arguments are the smallest and the largest number of file arguments allowed.
    assertEquals("1", ConfigFileReader.fromArgs(args, 1, 1).getValue("n"));
    assertEquals(1, ConfigFileReader.propertiesViewFromArgs(args, 1, 2).intE("n"));
    assertEquals(1, ConfigFileReader.propertiesViewFromFile(a).intE("n"));
    // Zero arguments against a range of 1 to 4 fail, and the message gives both the range and the
    // count.
    ConfigReferenceException e = assertThrows(ConfigReferenceException.class,
      () -> ConfigFileReader.fromArgs(new String[0], 1, 4));
    assertEquals("number of expected configuration files is 1 to 4 but number of arguments is 0", e.getMessage());
  }

  @Test
  void writesAConfigThatReadsBack() throws Exception {
    // path is assigned twice, so only the final value, D:\new, may be written. pct holds an
    // escaped dollar sign and sp a quoted padded value.
    File main = write("main.cfg", "path=C:\\\\dir\npct=100\\$\nsp=\" x \"\ntab=a\\tb\npath=D:\\\\new\n");
    ConfigFileReader reader = new ConfigFileReader(main);
    String written = reader.makeConfigString();
    assertFalse(written.contains("C:"), written);
    ConfigFileReader again = new ConfigFileReader(write("again.cfg", written));
    // Reading the written text back must give the same properties, so the escapes and quotes have
    // to survive the round trip.
    assertEquals(reader.makeProperties(), again.makeProperties());
    assertEquals("D:\\new", again.getValue("path"));
    assertEquals("100$", again.getValue("pct"));

    String annotated = reader.makeAnnotatedConfigString();
    // The annotated form adds comment lines with the canonical path and line number of each
    // assignment, and with the original line. It still reads back to the same properties.
    assertTrue(annotated.contains("# " + main.getCanonicalPath() + ", 1"), annotated);
    assertTrue(annotated.contains("# path=C:\\\\dir"), annotated);
    assertEquals(reader.makeProperties(), new ConfigFileReader(write("annotated.cfg", annotated)).makeProperties());
    String trace = reader.makeTrace();
    // In the trace, values appear unescaped: an assignment that was overridden is indented with
    // two spaces, and the one in effect is marked with *.
    assertTrue(trace.contains("  " + main.getCanonicalPath() + ", 1: path=C:\\dir"), trace);
    assertTrue(trace.contains("* " + main.getCanonicalPath() + ", 5: path=D:\\new"), trace);
  }

  @Test
  void looksUpTypedValues() throws Exception {
    PropertiesView view = ConfigFileReader.propertiesViewFromFile(write("t.cfg",
      "s=text\nb=true\ni=-3\nl=9000000000\nf=1.5\nd=2.5\nfile=a/b\ne=BIG\nm=word\nbad=x\nempty=\n"));
    assertEquals("text", view.stringE("s"));
    // E throws when the property is absent, D returns the given default, and N returns null.
    assertEquals("dflt", view.stringD("none", "dflt"));
    assertNull(view.stringN("none"));
    assertTrue(view.boolE("b"));
    assertNull(view.boolN("none"));
    assertFalse(view.boolD("none", false));
    assertEquals(-3, view.intE("i"));
    assertEquals(7, view.intD("none", 7));
    assertEquals(9000000000L, view.longE("l"));
    assertEquals(1.5f, view.floatE("f"));
    assertEquals(2.5, view.doubleE("d"));
    assertEquals(new File("a/b"), view.fileE("file"));
    assertEquals(Size.BIG, view.enumE("e", Size.class));
    assertEquals(Size.SMALL, view.enumD("none", Size.SMALL, Size.class));
    // The value is passed to the class's one-string constructor, and Upper upper-cases it.
    assertEquals("WORD", ((Upper) view.stringMappedE("m", Upper.class))._s);
    assertNull(view.stringMappedN("none", Upper.class));
    assertEquals(11, view.propertyQty());
  }

  @Test
  void errorsOfReadingNameTheFileAndLine() throws Exception {
    File undefined = write("u.cfg", "a=1\nb=$nope\n");
    ConfigSyntaxException e = assertThrows(ConfigSyntaxException.class, () -> new ConfigFileReader(undefined));
    assertEquals(undefined.getCanonicalPath() + ", line 2: Reference to non-existing parameter nope", e.getMessage());
    String[][] mistakes = {
      {"b=$$no.such.property.here\n", "Reference to non-existing system property no.such.property.here"},
      {"b=\\d\n", "\\d is invalid, escape char \\ does not go with d"},
      {"b=$$$x\n", "$$$ is invalid"},
      {"b=${x\n", "Braced variable opened but not closed"},
      {"just words\n", "line did not match any allowable pattern"},
    };
    for (String[] mistake : mistakes) {
      File file = write("m.cfg", mistake[0]);
      ConfigSyntaxException m = assertThrows(ConfigSyntaxException.class, () -> new ConfigFileReader(file));
      assertEquals(file.getCanonicalPath() + ", line 1: " + mistake[1], m.getMessage());
    }
    // A missing include is a reference error, and its message names the including file and line.
    File missingInclude = write("i.cfg", "x=1\n&include nothere.cfg\n");
    ConfigReferenceException r = assertThrows(ConfigReferenceException.class, () -> new ConfigFileReader(missingInclude));
    assertTrue(r.getMessage().contains("referenced from " + missingInclude.getCanonicalPath() + ", line 2"), r.getMessage());
    // Enough ../ steps to climb above the filesystem root: the number of path parts of the
    // canonical directory, plus two.
    String ups = "../".repeat(_dir.getCanonicalPath().split("/").length + 2);
    File tooFar = write("f.cfg", "&call " + ups + "x.cfg\n");
    assertThrows(ConfigReferenceException.class, () -> new ConfigFileReader(tooFar));
    // A missing top-level file is also a reference error.
    assertThrows(ConfigReferenceException.class, () -> new ConfigFileReader(new File(_dir, "absent.cfg")));
  }

  @Test
  void errorsOfLookupsNameThePropertyAndSource() throws Exception {
    File file = write("t.cfg", "i=x\ne=HUGE\nm=\n");
    PropertiesView view = ConfigFileReader.propertiesViewFromFile(file);
    PropertyNotFoundException n = assertThrows(PropertyNotFoundException.class, () -> view.intE("none"));
    // Lookup errors name the source as "file " followed by the file as given.
    assertEquals("file " + file + ": property none not found", n.getMessage());
    PropertyDoesNotMatchTypeException t = assertThrows(PropertyDoesNotMatchTypeException.class, () -> view.intN("i"));
    // The N form only covers absence; a value that is present but can not be converted still
    // throws.
    assertEquals("file " + file + ": property i with value x does not match type int", t.getMessage());
    assertThrows(PropertyDoesNotMatchTypeException.class, () -> view.enumE("e", Size.class));
    // The empty value of m makes Upper's constructor throw, which is reported as a type mismatch.
    assertThrows(PropertyDoesNotMatchTypeException.class, () -> view.stringMappedE("m", Upper.class));
    // A class that is not an enum is refused with its own exception.
    assertThrows(SuppliedClassNotEnumException.class, () -> view.enumE("e", String.class));
  }
}
