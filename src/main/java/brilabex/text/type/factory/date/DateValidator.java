/*
 * Checks year, month and day integers against Gregorian calendar rules and throws
 * StringObjectCreationException at the first rule broken. validate checks the month range and day
 * positivity first. It then looks up the Month by number in a static table, asks isLeapYear about
 * the year, and compares the day with that Month's length for that kind of year. The message names
 * a leap or non-leap limit only for months whose length depends on it.
 */
package brilabex.text.type.factory.date;

import brilabex.text.type.factory.StringObjectCreationException;

public class DateValidator {

    /**
     * Indexed 1 to 12 so the month number is used directly as the index. Slot 0 stays null and is
     * never read, because validate rejects month 0 before the lookup.
     */
    private final static Month[] _months = new Month[13];
    static {
        _months[1] = Month.JANUARY;
        _months[2] = Month.FEBRUARY;
        _months[3] = Month.MARCH;
        _months[4] = Month.APRIL;
        _months[5] = Month.MAY;
        _months[6] = Month.JUNE;
        _months[7] = Month.JULY;
        _months[8] = Month.AUGUST;
        _months[9] = Month.SEPTEMBER;
        _months[10] = Month.OCTOBER;
        _months[11] = Month.NOVEMBER;
        _months[12] = Month.DECEMBER;
    }

    /**
     * Using the Gregorian calendar rules
     */
    public static boolean isLeapYear(final int year) {
        // The order of the tests matters: 2000 divides by 400, so it is leap; 1900 fails that but
        // divides by 100, so it is not leap; 2024 reaches the % 4 test and is leap.
        if (year % 400 == 0) {
            return true;
        }
        if (year % 100 == 0) {
            return false;
        }
        if (year % 4 == 0) {
            return true;
        }
        return false;
    }

    /**
     * @throws StringObjectCreationException When the supplied values don't
     * make up a valid date.
     */
    public static void validate(final int year, final int month, final int day)
        throws StringObjectCreationException {
        // Must run before the table lookup, which would fail with an index error for 13 or get the
        // null slot for 0.
        if ((month < 1) || (month > 12)) {
            throw new StringObjectCreationException(
                "month is " + month + " which is not in the range from 1 to 12");
        }
        if (day < 1) {
            throw new StringObjectCreationException("day is " + day +
                                                    " which is less than 1");
        }
        final Month monthObj = _months[month];
        final boolean isLeapYear = isLeapYear(year);
        final int monthLength = monthObj.length(isLeapYear);
        // E.g. day 29, month 2, year 1900: the length is 28, February is leap-affected and 1900 is
        // not leap, so the non-leap message is thrown.
        if (day > monthLength) {
            if (monthObj.isLeapYearAffected()) {
                if (isLeapYear) {
                    throw new StringObjectCreationException("day is " + day +
                                                            " which is over the "
                                                            + monthObj +
                                                            " leap year limit"
                                                            + " of "
                                                            + monthLength);
                }
                throw new StringObjectCreationException("day is " + day +
                                                        " which is over the " +
                                                        monthObj + 
                                                        " non-leap year limit"
                                                        + " of " + monthLength);
            }
            throw new StringObjectCreationException("day is " + day +
                                                    " which is over the " +
                                                    monthObj + " limit" +
                                                    " of " + monthLength);
        }
    }
}
