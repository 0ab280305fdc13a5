/*
 * Lists the twelve months with their day counts, plus a leap-year count that equals the normal one
 * except for February. DateValidator picks the length through length(isLeapYear).
 */
package brilabex.text.type.factory.date;

public enum Month {
    JANUARY("January", 31),

    FEBRUARY("February", 28, 29),

    MARCH("March", 31),

    APRIL("April", 30),

    MAY("May", 31),

    JUNE("June", 30),

    JULY("July", 31),

    AUGUST("August", 31),

    SEPTEMBER("September", 30),

    OCTOBER("October", 31),

    NOVEMBER("November", 30),

    DECEMBER("December", 31);

    public final String _name;

    public final int _length;

    public final int _leapYearLength;

    /**
     * Copies length into the leap-year length, so isLeapYearAffected is false for these constants.
     */
    private Month(final String name, final int length) {
        this(name, length, length);
    }

    /**
     * @param leapYearLength May be the same as length
     */
    private Month(final String name,
                  final int length,
                  final int leapYearLength) {
        _name = name;
        _length = length;
        _leapYearLength = leapYearLength;
    }

    public String toString() {
        return _name;
    }

    public int length(final boolean isLeapYear) {
        if (isLeapYear) {
            return _leapYearLength;
        }
        return _length;
    }

    /**
     * True only for FEBRUARY, the one constant given different lengths (28 and 29).
     */
    public boolean isLeapYearAffected() {
        if (_length != _leapYearLength) {
            return true;
        }
        return false;
    }
}
