package brilabex.set;

/**
 * Marker only: it declares no methods, so the label contract rests on toString.
 */
public interface LabelledSet {
	// toString() should return a label describing the name of the set
}
