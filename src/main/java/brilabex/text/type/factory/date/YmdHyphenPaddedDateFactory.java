package brilabex.text.type.factory.date;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brilabex.misc.IntUtil;
import brilabex.text.type.factory.StringObjectCreationException;
import brilabex.text.type.factory.StringObjectFactory;

/**
 * Reads date strings with format YYYY/MM/DD, where strings have to have
 * leading zeroes for months and days in order for them to be accepted
 * (e.g. 1970/5/3 is not accepted). The factory makes the same demands
 * on the YYYY/MM/DD strings it produces. 
 */
public class YmdHyphenPaddedDateFactory implements StringObjectFactory<Date2> {
    public final static YmdHyphenPaddedDateFactory INSTANCE =
        new YmdHyphenPaddedDateFactory();

    /**
     * Needs exactly 4, 2 and 2 digits separated by slashes, for example "1970/05/03". Hyphens are
     * not accepted.
     */
    private final Pattern _pattern = Pattern.compile("(\\d\\d\\d\\d)\\/(\\d\\d)\\/(\\d\\d)");

    /**
     * Creates an object of the generic type from a string 
     * @throws StringObjectCreationException If the object could not be created
     * @param objectStr The object String
     */
    public Date2 makeObject(final String objectStr)
        throws StringObjectCreationException {
        final Matcher matcher = _pattern.matcher(objectStr);
        if (!matcher.matches()) {
            throw new StringObjectCreationException(objectStr +
                                                    " does not match pattern "
                                                    + _pattern.pattern());
        }
        final String yearStr = matcher.group(1);
        final String monthStr = matcher.group(2);
        final String dayStr = matcher.group(3);
        // Parsing cannot overflow, since there are at most four digits per field.
        final int day = Integer.parseInt(dayStr);
        final int month = Integer.parseInt(monthStr);
        final int year = Integer.parseInt(yearStr);
        try {
            // The numbers are well formed here, but the date can still be invalid, for example
            // "2001/02/29".
            return new Date2(year, month, day, this);
        } catch (final StringObjectCreationException e) {
            throw new StringObjectCreationException(objectStr + ", " + e.getMessage(),
                                                    e);
        }
    }

    public String makeString(final Date2 date) {
        final StringBuilder buf = new StringBuilder(10);
        // Years over 9999 would print more than 4 digits, and makeObject would then reject that
        // output.
        IntUtil.zeroPad(buf, date._year, 4);
        buf.append('/');
        IntUtil.zeroPad(buf, date._month, 2);
        buf.append('/');
        // Gives for example "1970/05/03", which matches the pattern this factory parses.
        IntUtil.zeroPad(buf, date._day, 2);
        return buf.toString();
    }

    @Override
    public String toString() {
        return getClass().getName();
    }
}
