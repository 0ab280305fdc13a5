package brilabex.test_framework;

public class UnitTestError extends Error {

  public UnitTestError(final Class<?> unitTestClass) {
    super(unitTestClass + " failed");
    /* Brief pause after creating the error. */
    try {
      // An interrupt during the pause is printed and not re-raised, so the thread's interrupt flag
      // stays cleared.
      Thread.sleep(100L);
    } catch (final InterruptedException e) {
      e.printStackTrace();
    }
  }

  /** Determines the failing class from the call stack. */
  public UnitTestError() {
    this(determineUnitTestClass());
  }

  /** Determine the unit test class. */
  private static Class<?> determineUnitTestClass() {

    final Thread currentThread = Thread.currentThread();
    final StackTraceElement[] elements = currentThread.getStackTrace();
    // Index 3 skips getStackTrace, this method and the no-argument constructor, landing on the
    // code that created the error. It breaks if the call depth changes.
    final StackTraceElement element = elements[3];
    final String className = element.getClassName();
    Class<?> unitTestClass;
    try {
      unitTestClass = Class.forName(className);
    } catch (final Throwable e) {
      System.out.println("Can't find class for " + className);
      // Falls back to Object.class, so the message names Object when the caller's class cannot be
      // loaded.
      unitTestClass = Object.class;
    }
    return unitTestClass;
  }
}
