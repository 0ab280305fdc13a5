package brilabex.text.type.factory;

/**
 * An object type which can be serialized to a String.
 */
public interface StringObject {

}
