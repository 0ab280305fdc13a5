/*
 * Tests the string-typed values. Two date factories parse and print fixed formats and refuse
 * impossible dates, using the leap-year and month-length rules that are also tested directly. An
 * IPv4 address type can be built from a dotted string, four octets or one number; the three forms
 * must be equal, hash alike and print the same, and addresses must order by their value.
 */
package brilabex.text.type;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import brilabex.text.type.factory.StringObjectCreationException;
import brilabex.text.type.factory.date.Date2;
import brilabex.text.type.factory.date.DateValidator;
import brilabex.text.type.factory.date.DmySlashUnpaddedDateFactory;
import brilabex.text.type.factory.date.Month;
import brilabex.text.type.factory.date.YmdHyphenPaddedDateFactory;
import brilabex.text.type.strings.Ip4Address;

class TypedStringsTest {

  @Test
  void readsAndWritesDates() {
    // 29 February is accepted because 2024 is a leap year; toString prints day/month/year without
    // padding.
    Date2 d = DmySlashUnpaddedDateFactory.INSTANCE.makeObject("29/2/2024");
    assertEquals(2024, d._year);
    assertEquals("29/2/2024", d.toString());
    // The other factory prints the year first, then a two-digit month and day, all separated by /.
    assertEquals("2024/02/29", YmdHyphenPaddedDateFactory.INSTANCE.makeString(d));
    assertEquals(5, YmdHyphenPaddedDateFactory.INSTANCE.makeObject("1970/05/03")._month);
    assertTrue(DateValidator.isLeapYear(2000));
    // 2000 is divisible by 400 and so is a leap year; 1900 is divisible by 100 but not by 400, so
    // it is not.
    assertFalse(DateValidator.isLeapYear(1900));
    assertEquals(29, Month.FEBRUARY.length(true));
    assertEquals(28, Month.FEBRUARY.length(false));
    // Must not throw for the last day of a year.
    DateValidator.validate(2023, 12, 31);
  }

  @Test
  void refusesImpossibleDates() {
    // The first four cases fail for the date itself: no 29 February in 2023, April has 30 days,
    // there is no month 13 and no day 0. The last two fail on form: hyphens, and an unpadded month
    // for the padded factory.
    assertThrows(StringObjectCreationException.class, () -> DmySlashUnpaddedDateFactory.INSTANCE.makeObject("29/2/2023"));
    assertThrows(StringObjectCreationException.class, () -> DmySlashUnpaddedDateFactory.INSTANCE.makeObject("31/4/2023"));
    assertThrows(StringObjectCreationException.class, () -> DmySlashUnpaddedDateFactory.INSTANCE.makeObject("1/13/2023"));
    assertThrows(StringObjectCreationException.class, () -> DmySlashUnpaddedDateFactory.INSTANCE.makeObject("0/1/2023"));
    assertThrows(StringObjectCreationException.class, () -> DmySlashUnpaddedDateFactory.INSTANCE.makeObject("1-1-2023"));
    assertThrows(StringObjectCreationException.class, () -> YmdHyphenPaddedDateFactory.INSTANCE.makeObject("1970/5/03"));
  }

  @Test
  void readsIp4AddressesAndOrdersThem() {
    Ip4Address fromString = new Ip4Address("192.168.1.1");
    Ip4Address fromBytes = new Ip4Address(192, 168, 1, 1);
    // 192·16777216 + 168·65536 + 1·256 + 1 = 3232235777.
    Ip4Address fromNumber = new Ip4Address(3232235777L);
    assertEquals(3232235777L, fromString._number);
    assertEquals(fromString, fromBytes);
    assertEquals(fromBytes, fromNumber);
    assertEquals(fromString.hashCode(), fromNumber.hashCode());
    assertEquals("192.168.1.1", fromNumber.toString());
    assertTrue(new Ip4Address("10.0.0.2").compareTo(new Ip4Address("9.255.255.255")) > 0);
    // A leading zero is accepted and 010 is read as decimal 10.
    assertEquals(0, new Ip4Address("010.0.0.1").compareTo(new Ip4Address(10, 0, 0, 1)));
    // These fail for too few parts, an empty part, a trailing dot, an octet above 255 and letters.
    for (String bad : new String[] {"1.2.3", "1..2.3", "1.2.3.4.", "256.1.1.1", "a.b.c.d"}) {
      assertThrows(Ip4Address.InitialisationException.class, () -> new Ip4Address(bad), bad);
    }
    assertThrows(Ip4Address.InitialisationException.class, () -> new Ip4Address(1, 2, 3, -1));
    // 4294967296 is 2^32, one more than the largest address.
    assertThrows(Ip4Address.InitialisationException.class, () -> new Ip4Address(4294967296L));
  }
}
