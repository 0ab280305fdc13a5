package brilabex.text.type.factory;

/**
 * Used to create objects from their String representations. It is up to the
 * implementing classes to define whether the factory will recognize several
 * different formats as representations of the same objects or not. If there is
 * an ambiguity between format types there will also be an additional grammatic
 * argument to the factory for deciding which type of input to expect.
 */
public interface StringObjectFactory<T> {
    /**
     * Creates an object of the generic type from a string 
     * @throws StringObjectCreationException If the object could not be created
     * @param objectStr The object String
     * @return An object instance
     */
    public T makeObject(final String objectStr)
        throws StringObjectCreationException;

    /**
     * Creates a string in the factory's output format from the given object.
     * The object and the returned String should be immutable in order for the
     * factory to be thread safe.
     * @param object The object in question
     * @return String in the factory format
     */
    public String makeString(final T object);
}
