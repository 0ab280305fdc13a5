package brilabex.text.type.factory.date;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import brilabex.text.type.factory.StringObjectCreationException;
import brilabex.text.type.factory.StringObjectFactory;

/**
 * Reads date strings with format DD/MM/YYYY. This date factory will accept
 * unpadded strings.
 */
public class DmySlashUnpaddedDateFactory 
    implements StringObjectFactory<Date2> {

    public final static DmySlashUnpaddedDateFactory INSTANCE =
        new DmySlashUnpaddedDateFactory();

    /**
     * Takes any count of digits per field, for example "3/5/1970" or "003/05/1970". No sign is
     * accepted, so values are never negative.
     */
    private final Pattern _pattern = Pattern.compile("(\\d+)\\/(\\d+)\\/(\\d+)");

    /**
     * Creates an object of the generic type from a string 
     * @throws StringObjectCreationException If the object could not be created
     * @param objectStr The object String
     */
    public Date2 makeObject(final String objectStr)
        throws StringObjectCreationException {
        // A null objectStr makes matcher throw NullPointerException, not
        // StringObjectCreationException.
        final Matcher matcher = _pattern.matcher(objectStr);
        if (!matcher.matches()) {
            throw new StringObjectCreationException(objectStr +
                                                    " does not match pattern "
                                                    + _pattern.pattern());
        }
        // Groups are in day, month, year order, matching the DD/MM/YYYY format.
        final String dayStr = matcher.group(1);
        final String monthStr = matcher.group(2);
        final String yearStr = matcher.group(3);
        try {
            // Very long digit runs overflow int, and the NumberFormatException is reported like an
            // invalid date.
            final int day = Integer.parseInt(dayStr);
            final int month = Integer.parseInt(monthStr);
            final int year = Integer.parseInt(yearStr);
            return new Date2(year, month, day, this);
        } catch (final StringObjectCreationException | NumberFormatException e) {
            // Prefixes the input text to the validator message, for example "31/2/2001, day is 31
            // ...".
            throw new StringObjectCreationException(objectStr + ", " + e.getMessage(),
                                                    e);
        }
    }

    /**
     * Creates a string in the factory's output format from the given object.
     */
    public String makeString(final Date2 date) {
        // Writes no padding, for example "3/5/1970", and this output parses back through
        // makeObject.
        return date._day + "/" + date._month + "/" + date._year;
    }

    public String toString() {
        return getClass().getName();
    }
}
