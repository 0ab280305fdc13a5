package brilabex.text.type.factory.date;

import brilabex.text.type.factory.StringObjectCreationException;
import brilabex.text.type.factory.StringObjectFactory;

/**
 * A complete date, e.g. 27/11/1783
 */
public class Date2 {
    public final int _year;

    public final int _month;

    public final int _day;

    private final StringObjectFactory<Date2> _factory;

    /**
     * @param factory Gives the format standard of the date. This enables
     * both another immutable object and an immutable date object class to be
     * passed here 
     */
    public Date2(final int year, final int month, final int day,
                 final StringObjectFactory<Date2> factory)
        throws StringObjectCreationException {
        // Runs before any field is set, so an invalid date throws StringObjectCreationException
        // and no Date2 object is created.
        DateValidator.validate(year, month, day);
        _year = year;
        _month = month;
        _day = day;
        _factory = factory;
    }

    public String toString() {
        // The format comes from the factory passed in, so two equal dates can print differently.
        return _factory.makeString(this);
    }
}
