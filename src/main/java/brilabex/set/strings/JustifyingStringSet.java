/*
 * Marker type joining StringSet with JustifyingGenericSet over String, adding no members.
 */
package brilabex.set.strings;

import brilabex.set.JustifyingGenericSet;

public interface JustifyingStringSet extends StringSet, JustifyingGenericSet<String> {
}
