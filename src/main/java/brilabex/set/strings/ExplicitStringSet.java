/*
 * String set that lists its members explicitly; everything beyond this constructor is inherited
 * from ExplicitSet.
 */
package brilabex.set.strings;

import brilabex.set.ExplicitSet;

/** Set identified by enumeration. */
public class ExplicitStringSet extends ExplicitSet<String> implements StringSet {

  public ExplicitStringSet(final String... members) {
    super(members);
  }

}
