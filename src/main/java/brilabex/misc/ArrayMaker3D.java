package brilabex.misc;

/** Makes typed arrays of one, two or three dimensions; only the outermost dimension is allocated */
public abstract class ArrayMaker3D<T> extends ArrayMaker<T> {

   /**
    * Returns T[size][]; the test checks only its outer length.
    */
   public abstract T[][] newArray2D(int size);

   /**
    * For strings the result's runtime class must be String[][][].
    */
   public abstract T[][][] newArray3D(int size);
}
