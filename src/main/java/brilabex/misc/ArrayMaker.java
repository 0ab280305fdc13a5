package brilabex.misc;

import java.util.ArrayList;

/** Makes typed arrays, which generic code cannot create directly */
public abstract class ArrayMaker<T> {

   /**
    * This is called with 0 for an empty list, so a zero length must be supported.
    */
   public abstract T[] newArray(int size);

   /**
    * The elements are copied in list order into an array of the list's size.
    */
   public T[] fromList(ArrayList<T> list) {
      // The array is presized to the list's size, so toArray fills it in place, as in
      // StringUtil.listToArray.
      return list.toArray(newArray(list.size()));
   }
}
