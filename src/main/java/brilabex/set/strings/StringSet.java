/*
 * Marker interface fixing GenericSet's element type to String for the string set classes.
 */
package brilabex.set.strings;

import brilabex.set.GenericSet;

public interface StringSet extends GenericSet<String> {

}
