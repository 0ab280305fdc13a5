package brilabex.set;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import brilabex.set.chars.ArrayCharSet;
import brilabex.set.chars.CharSet;
import brilabex.set.chars.ComboCharSet;
import brilabex.set.chars.DefinedCharSets;
import brilabex.set.chars.SingleCharSet;
import brilabex.set.doubles.AllDoubles;
import brilabex.set.doubles.DoubleRange;
import brilabex.set.floats.AllFloats;
import brilabex.set.floats.FloatRange;
import brilabex.set.ints.AllInts;
import brilabex.set.ints.IntRange;
import brilabex.set.longs.AllLongs;
import brilabex.set.longs.LongRange;
import brilabex.set.strings.ExplicitStringSet;
import brilabex.set.strings.StringLengthRange;
import brilabex.set.strings.StringPatternSet;
import brilabex.set.strings.StringSetIntersection;
import brilabex.set.strings.StringSetUnion;
import brilabex.set.strings.VariableNameSet;

class SetsTest {

  @Test
  void charSetsTestMembershipAndGiveReasons() {
    assertTrue(DefinedCharSets.DIGITS.isIn("0129"));
    assertEquals("has character 'x' (U+0078) in position 2 which is not in Digits", DefinedCharSets.DIGITS.outReason("1x"));
    assertNull(DefinedCharSets.DIGITS.outReason("12"));
    assertEquals(1, DefinedCharSets.DIGITS.firstOutCharPosition("1x"));
    assertEquals("has character U+0009 in position 1 which is not in English_Keyboard_Non_Control_Chars",
      DefinedCharSets.ENGLISH_KEYBOARD_NON_CONTROL.outReason("\t"));
    CharSet vowels = new ArrayCharSet(new char[] {'a', 'e'}, "Vowels");
    CharSet combo = new ComboCharSet("VowelsOrDot", vowels, new SingleCharSet('.', "Dot"));
    assertTrue(combo.isIn("a.e"));
    assertFalse(combo.isIn('b'));
    assertTrue(DefinedCharSets.BITS_7.isIn('\u007f'));
    assertFalse(DefinedCharSets.BITS_7_NON_NULL.isIn('\u0000'));
    assertEquals(7, DefinedCharSets.BITS_7._bitQty);
  }

  @Test
  void eachDefinedCharSetNamesItselfInReasons() {
    assertTrue(DefinedCharSets.CLASS_NAME_CHARS.isIn("a.B_1"));
    assertEquals("has character '-' (U+002D) in position 2 which is not in Class_Name_Chars",
      DefinedCharSets.CLASS_NAME_CHARS.outReason("a-b"));
    assertNotEquals(DefinedCharSets.VARIABLE_CHARS.toString(), DefinedCharSets.CLASS_NAME_CHARS.toString());
  }

  @Test
  void stringSetsCombine() {
    StringPatternSet pattern = new StringPatternSet("[a-z]+");
    assertTrue(pattern.isIn("abc"));
    assertFalse(pattern.isIn("ab1"));
    StringLengthRange length = new StringLengthRange(2, 3);
    assertFalse(length.isIn("a"));
    assertTrue(length.isIn("abc"));
    ExplicitStringSet explicit = new ExplicitStringSet("x", "yy");
    assertTrue(explicit.isIn("yy"));
    assertFalse(explicit.isIn("z"));
    assertEquals("{x, yy}", explicit.toString());
    assertTrue(new StringSetUnion(pattern, explicit).isIn("x"));
    assertFalse(new StringSetUnion().isIn("x"));
    StringSetIntersection both = new StringSetIntersection(pattern, length);
    assertTrue(both.isIn("ab"));
    assertFalse(both.isIn("abcd"));
    assertEquals("union(/[a-z]+/, {x, yy})", new StringSetUnion(pattern, explicit).toString());
    VariableNameSet names = new VariableNameSet();
    assertTrue(names.isIn("_a1"));
    assertEquals(" has first character '1' (U+0031) which is not in A-Z,a-z,_ as required by variable name rules", names.outReason("1a"));
    assertEquals(" has character '-' (U+002D) in position 2 which is not in A-Z,a-z,0-9,_ as required by variable name rules", names.outReason("a-"));
  }

  @Test
  void numberSetsAreInclusiveRanges() {
    assertTrue(new IntRange(1, 3).isIn(3));
    assertFalse(new IntRange(1, 3).isIn(4));
    assertFalse(new IntRange(3, 1).isIn(2));
    assertTrue(IntRange.ALL_BYTES.isIn(-128));
    assertFalse(IntRange.ALL_BYTES.isIn(128));
    assertTrue(new LongRange(-1L, 5000000000L).isIn(5000000000L));
    assertFalse(new LongRange(-1L, 1L).isIn(-2L));
    assertTrue(new FloatRange(0f, 1f).isIn(1f));
    assertFalse(new FloatRange(0f, 1f).isIn(1.01f));
    assertTrue(new DoubleRange(0, 1).isIn(0));
    assertFalse(new DoubleRange(0, 1).isIn(-0.1));
    assertTrue(AllInts.INSTANCE.isIn(Integer.MIN_VALUE));
    assertTrue(AllLongs.INSTANCE.isIn(Long.MAX_VALUE));
    assertTrue(AllFloats.INSTANCE.isIn(Float.MAX_VALUE));
    assertTrue(AllDoubles.INSTANCE.isIn(-Double.MAX_VALUE));
    assertEquals("1 to 3", new IntRange(1, 3).toString());
  }
}
