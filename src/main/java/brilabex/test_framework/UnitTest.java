/*
 * Console helpers for test classes: static methods print banners around a test class run, part
 * separators, pass messages and a numbered column ruler. Instance methods pass the runtime class
 * to the static banners, and fail prints a message and then throws UnitTestError. A ruler can be
 * sized to text: width finds the widest line using tab stops, and printRuler(int) rounds that up
 * to a multiple of 10 before building it.
 */
package brilabex.test_framework;

/** Simple unit test support: announcements, separators and rulers. */
public class UnitTest {

  /** For testing - print the arguments of a main. */
  public static void printArgs(final String[] args) {

    System.out.println("Quantity of arguments: " + args.length);
    for (int i = 0; i < args.length; i++) {
      System.out.println(i + ": " + args[i]);
    }
    System.out.println("");
  }
  /** Announce at start of test class. */
  public static void announceTestClassStart(final Class<?> unitTestClass) {
    System.out.println("");
    System.out.println("");
    System.out.println("********************************************************************************");
    System.out.println("Unit Test " + unitTestClass.getName() + " starting");
    System.out.println("********************************************************************************");
    System.out.println("");
  }

  public static void printTestPartSeparator() {
    System.out.println("--------------------------------------------------------------------------------");
  }

  /** Announce at end of test. */
  public static void printEndTest() {
    System.out.println("********************************************************************************");
    System.out.println("");
  }
  public static void printRuler(final String s) {

    /* Tab width of 4 is assumed. */
    final int width = width(s, 4);
    printRuler(width);
  }

  public static void printRuler(final String s, final int tabWidth) {

    final int width = width(s, tabWidth);
    printRuler(width);
  }

  /** Width of the widest line in the string, with tabs expanded. */
  public static int width(final String s, final int tabWidth) {
    final int sLength = s.length();
    int maxWidth = 0;
    int currentWidth = 0;

    // Tabs advance to the next multiple of tabWidth; with tabWidth 4, "ab\tc" counts 2, jumps to
    // 4, then reaches 5. CR and LF each end a line, so a CRLF pair also ends an empty line, which
    // adds nothing.
    for (int i = 0; i < sLength; i++) {
      final char ch = s.charAt(i);
      if (ch == '\t') {
        final int tabMod = currentWidth % tabWidth;
        currentWidth += tabWidth - tabMod;
      } else if (ch == '\n' || ch == '\r') {
        if (currentWidth > maxWidth) {
          maxWidth = currentWidth;
        }
        currentWidth = 0;
      } else {
        currentWidth++;
      }
    }
    // The last line has no terminator, so it is compared after the loop.
    if (currentWidth > maxWidth) {
      maxWidth = currentWidth;
    }
    return maxWidth;
  }

  public static void printRuler(final int length) {
    // A length of 21 rounds up to 30; a length of 0 stays 0, so only an empty line prints.
    final int oddLength = length % 10;
    final int roundedUpLength = (oddLength > 0) ? length + (10 - oddLength) : length;
    final StringBuilder buf = new StringBuilder(roundedUpLength);
    // Each block is 10 characters ending in its column number: the first is "1234567810", and
    // later ones are a space, filler digits and the number, e.g. " 234567820" for 20.
    for (int i = 10; i <= roundedUpLength; i += 10) {
      if (i <= 10) {
        buf.append("1234567810");
      } else if (i < 100) {
        buf.append(" 2345678");
        buf.append(i);
      } else if (i < 1000) {
        buf.append(" 234567");
        buf.append(i);
      } else if (i < 10000) {
        buf.append(" 23456");
        buf.append(i);
      } else {
        // Any length that rounds up past 9990 reaches this throw.
        throw new RuntimeException(length + " is too big for ruler length");
      }
    }
    System.out.println(buf.toString());
  }

  public static void announceTestClassPass(final Class<?> unitTestClass) {
    System.out.println("");
    System.out.println("");
    System.out.println("Unit Test " + unitTestClass.getName() + " passed");
    System.out.println("");
  }

  public void announceTestClassStart() {
    announceTestClassStart(getClass());
  }

  public void announceTestClassPass() {
    announceTestClassPass(getClass());
  }

  /** Print message about failure, and throw an error. */
  public UnitTestError fail(final String message) {
    // The declared return value is never produced, because the error is always thrown after the
    // message is printed.
    System.out.println(message);
    throw new UnitTestError(getClass());
  }

  public static void main(final String args[]) {

    // Exercises the ruler at zero and on each side of the 10, 100 and 1000 block formats.
    printRuler(0);

    printRuler(1);
    printRuler(9);
    printRuler(10);
    printRuler(11);
    printRuler(19);
    printRuler(20);
    printRuler(21);

    printRuler(99);
    printRuler(100);
    printRuler(101);

    printRuler(999);
    printRuler(1000);
    printRuler(1001);
  }
}
